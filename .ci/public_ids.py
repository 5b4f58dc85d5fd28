#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml so that aapt gives each resource that res/ defines
the number that the checked-in R.java gives it. Run after adding or removing a resource."""
import os, re, glob
root = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..")
res = os.path.join(root, "src/main/res")
rjava = open(os.path.join(root, "src/main/java/com/brameria/mmtestdrive/R.java"), encoding="utf-8").read()
ids = {}
for block in re.finditer(r"static final class (\w+) \{(.*?)\n    \}", rjava, re.S):
    if block.group(1) != "styleable":
        ids[block.group(1)] = dict(re.findall(r"int (\w+) = (\d+);", block.group(2)))
defined = set()
for d in os.listdir(res):
    kind = d.split("-")[0]
    if kind == "values":
        for f in glob.glob(os.path.join(res, d, "*.xml")):
            if os.path.basename(f) in ("public.xml", "ids.xml"):
                continue
            text = open(f, encoding="utf-8").read()
            for tag, name in re.findall(r"<(string|color|dimen|style|string-array|integer-array|array|integer|attr|bool)\s+name=\"([^\"]+)\"", text):
                kind2 = {"string-array": "array", "integer-array": "array", "attr": "attr"}.get(tag, tag)
                if tag == "attr" and name.startswith("android:"):
                    continue
                defined.add((kind2, name))
    else:
        for f in os.listdir(os.path.join(res, d)):
            defined.add((kind, f.split(".")[0]))
used_ids = set()
for base in ("src/main/java", "stubs/java", "src/main/res"):
    for dp, _, fs in os.walk(os.path.join(root, base)):
        for f in fs:
            if f.endswith((".java", ".xml")) and f not in ("R.java", "public.xml", "ids.xml"):
                t = open(os.path.join(dp, f), encoding="utf-8", errors="replace").read()
                used_ids.update(re.findall(r"R\.id\.(\w+)", t))
                used_ids.update(re.findall(r"@\+?id/(\w+)", t))
used_ids &= set(ids["id"])
for i in used_ids:
    defined.add(("id", i))
pub, missing = [], []
for kind, name in sorted(defined):
    num = ids.get(kind, {}).get(name.replace(".", "_"))
    if num:
        pub.append('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, int(num)))
with open(os.path.join(res, "values/public.xml"), "w", encoding="utf-8") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + "\n".join(pub) + "\n</resources>\n")
with open(os.path.join(res, "values/ids.xml"), "w", encoding="utf-8") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' +
            "".join('    <item type="id" name="%s"/>\n' % i for i in sorted(used_ids)) + "</resources>\n")
print(len(pub), "public,", len(used_ids), "ids")
