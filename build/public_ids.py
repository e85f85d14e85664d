"""Writes values/public.xml and values/ids.xml so that aapt gives each resource the number R.java gives it.

Usage: public_ids.py OUT_DIR RES_DIR...
"""
import os, re, sys
import xml.etree.ElementTree as ET

R_JAVA = 'src/main/java/cn/dalsaren/android/client/R.java'
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'attr': 'attr',
              'string-array': 'array', 'integer-array': 'array', 'array': 'array', 'bool': 'bool',
              'integer': 'integer', 'plurals': 'plurals'}

def r_numbers():
    numbers, kind = {}, None
    for line in open(R_JAVA, encoding='utf-8'):
        m = re.search(r'static final class (\w+)', line)
        if m:
            kind = m.group(1)
        m = re.search(r'static final int (\w+) = (\d+);', line)
        if m and kind != 'styleable':
            numbers[(kind, m.group(1))] = int(m.group(2))
    return numbers

def defined(res_dir):
    """(type, name) of each resource the folder defines."""
    found = set()
    for sub in os.listdir(res_dir):
        kind = sub.split('-')[0]
        for f in os.listdir(os.path.join(res_dir, sub)):
            if kind != 'values':
                found.add((kind, f.split('.')[0]))
                continue
            for el in ET.parse(os.path.join(res_dir, sub, f)).getroot():
                name = el.get('name')
                if el.tag == 'declare-styleable':
                    found.update(('attr', a.get('name')) for a in el if not a.get('name').startswith('android:'))
                elif el.tag == 'item' and el.get('type'):
                    found.add((el.get('type'), name))
                elif el.tag in VALUE_TAGS:
                    found.add((VALUE_TAGS[el.tag], name))
    return found

def main(out, res_dirs):
    numbers = r_numbers()
    names = set()
    for d in res_dirs:
        names |= defined(d)
    names |= {k for k in numbers if k[0] == 'id'}
    lines = ['<public type="%s" name="%s" id="0x%08x" />' % (k, n, numbers[(k, n.replace('.', '_'))])
             for k, n in sorted(names) if (k, n.replace('.', '_')) in numbers]
    ids = ['<item type="id" name="%s" />' % n for k, n in sorted(numbers) if k == 'id']
    os.makedirs(os.path.join(out, 'values'), exist_ok=True)
    for f, body in (('public.xml', lines), ('ids.xml', ids)):
        with open(os.path.join(out, 'values', f), 'w', encoding='utf-8') as w:
            w.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' % '\n'.join(body))

if __name__ == '__main__':
    main(sys.argv[1], sys.argv[2:])
