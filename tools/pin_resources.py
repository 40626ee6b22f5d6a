#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml from the given R.java.

aapt must give every resource the id that the committed R.java names. This pins each resource
that res/ (or a library's res/ under target/aar) defines, and declares in ids.xml each pinned id
that only a layout's @+id names. Run it after adding a resource: python3 tools/pin_resources.py
"""
import glob, os, re, sys
import xml.etree.ElementTree as ET

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(root)
R = "src/main/java/com/nornezo/cu/qinghai/R.java"
OUT = "src/main/res/values"
VALUE_TYPES = {"string": "string", "color": "color", "dimen": "dimen", "style": "style",
               "array": "array", "string-array": "array", "integer-array": "array",
               "attr": "attr", "bool": "bool", "integer": "integer", "plurals": "plurals"}

pins, cur = {}, None
for line in open(R, encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        cur = m.group(1)
        continue
    m = re.match(r"\s*public static final int (\w+) = (\d+);", line)
    if m and cur != "styleable":
        pins[(cur, m.group(1))] = int(m.group(2))

defined, layout_ids, value_ids = set(), set(), set()
dirs = ["src/main/res"] + sorted(glob.glob("target/aar/*/res"))
for res in dirs:
    for sub in sorted(os.listdir(res)):
        kind = sub.split("-")[0]
        for path in sorted(glob.glob(os.path.join(res, sub, "*"))):
            name = os.path.basename(path)
            if name in ("public.xml", "ids.xml") and res == "src/main/res":
                continue
            if kind != "values":
                defined.add((kind, name.split(".")[0]))
            if not name.endswith(".xml"):
                continue
            text = open(path, encoding="utf-8").read()
            layout_ids.update(re.findall(r"@\+id/(\w+)", text))
            if kind == "values":
                for el in ET.fromstring(text).iter():
                    tag, n = el.tag, el.get("name")
                    if n is None:
                        continue
                    if tag in ("enum", "flag"):
                        defined.add(("id", n))
                        value_ids.add(n)
                    elif tag == "item" and el.get("type"):
                        defined.add((el.get("type"), n))
                        if el.get("type") == "id":
                            value_ids.add(n)
                    elif tag in VALUE_TYPES and not n.startswith("android:"):
                        defined.add((VALUE_TYPES[tag], n.replace(".", "_")))
defined.update(("id", n) for n in layout_ids)

missing_ids = sorted(n for (t, n) in pins if t == "id" and n in layout_ids - value_ids)
with open(os.path.join(OUT, "ids.xml"), "w", encoding="utf-8") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- written by tools/pin_resources.py -->\n<resources>\n')
    for n in missing_ids:
        f.write(f'    <item type="id" name="{n}"/>\n')
    f.write("</resources>\n")
with open(os.path.join(OUT, "public.xml"), "w", encoding="utf-8") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- written by tools/pin_resources.py: pins each defined resource to its id in R.java -->\n<resources>\n')
    for (t, n), v in sorted(pins.items(), key=lambda kv: kv[1]):
        if (t, n) in defined:
            f.write(f'    <public type="{t}" name="{n}" id="0x{v:08x}"/>\n')
    f.write("</resources>\n")
print(f"pinned {sum(1 for k in pins if k in defined)} of {len(pins)} R fields; {len(missing_ids)} ids declared")
