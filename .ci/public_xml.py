#!/usr/bin/env python3
# Writes src/main/res/values/public.xml (and ids.xml): pins every resource that res/ defines and
# R.java names to R.java's id, and declares each id that R.java names and res/ uses.
# Run from the project's root after adding or removing resources: python3 .ci/public_xml.py
import os, re

ROOT = 'src/main'
RES = ROOT + '/res'
rjava = open(ROOT + '/java/com/fenlato/qingxietouzi/R.java', encoding='utf-8').read()
ids = {}
for cls, body in re.findall(r'public static final class (\w+) \{(.*?)\n    \}', rjava, re.S):
    if cls == 'styleable':
        continue
    for name, val in re.findall(r'public static final int (\w+) = (\d+);', body):
        ids[(cls, name)] = int(val)

defined = set()
used_ids = set()
for d in sorted(os.listdir(RES)):
    typ = d.split('-')[0]
    for f in sorted(os.listdir(os.path.join(RES, d))):
        path = os.path.join(RES, d, f)
        text = open(path, encoding='utf-8', errors='ignore').read() if f.endswith('.xml') else ''
        used_ids.update(re.findall(r'@\+?id/(\w+)', text))
        if typ != 'values':
            defined.add((typ, f.split('.')[0]))
            continue
        if f in ('public.xml', 'ids.xml'):
            continue
        for tag, name in re.findall(r'<(string-array|integer-array|array|string|color|dimen|style|attr|drawable|bool|integer|declare-styleable)\s[^>]*?name="([^"]+)"', text):
            tag = {'string-array': 'array', 'integer-array': 'array'}.get(tag, tag)
            if tag != 'declare-styleable':
                defined.add((tag, name.replace('.', '_')))
        for typ2, name in re.findall(r'<item[^>]*type="(\w+)"[^>]*name="(\w+)"', text) + \
                [(b, a) for a, b in re.findall(r'<item[^>]*name="(\w+)"[^>]*type="(\w+)"', text)]:
            defined.add((typ2, name))

id_names = sorted(n for n in used_ids if ('id', n) in ids)
with open(RES + '/values/ids.xml', 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for n in id_names:
        out.write('    <item type="id" name="%s"/>\n' % n)
    out.write('</resources>\n')
defined.update(('id', n) for n in id_names)

styles = {}
for m in re.finditer(r'<style\s[^>]*name="([^"]+)"', ''.join(
        open(os.path.join(RES, d, f), encoding='utf-8').read()
        for d in os.listdir(RES) if d.startswith('values')
        for f in os.listdir(os.path.join(RES, d)) if f.endswith('.xml'))):
    styles[m.group(1).replace('.', '_')] = m.group(1)

with open(RES + '/values/public.xml', 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (typ, name) in sorted(defined, key=lambda k: ids.get(k, 0)):
        if (typ, name) not in ids:
            continue
        real = styles.get(name, name) if typ == 'style' else name
        out.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (typ, real, ids[(typ, name)]))
    out.write('</resources>\n')
