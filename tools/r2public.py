#!/usr/bin/env python3
"""Writes res/values/public.xml (and public_ids.xml) from the hand-kept R.java, so that aapt gives each
resource the id R.java has. Pins every R.id, and each other resource that res/ holds (aapt fails on a
public line for a resource that does not exist). Run from the project's root after adding a resource:
    python3 tools/r2public.py
"""
import os, re

R = "src/main/java/com/ht/exam/app/R.java"
RES = "src/main/res"
src = open(R, encoding="utf-8").read()

have = {}
for d in os.listdir(RES):
    kind = d.split("-")[0]
    for f in os.listdir(os.path.join(RES, d)):
        if kind != "values":
            have[(kind, f.split(".")[0])] = f.split(".")[0]
        elif f not in ("public.xml", "public_ids.xml"):
            text = open(os.path.join(RES, d, f), encoding="utf-8").read()
            for tag, name in re.findall(r'<(string-array|integer-array|array|string|color|dimen|style|attr|bool|integer|drawable|declare-styleable)\s+name="([\w.]+)"', text):
                kind2 = {"string-array": "array", "integer-array": "array"}.get(tag, tag)
                have[(kind2, name.replace(".", "_"))] = name
            for name in re.findall(r'<attr\s+name="(\w+)"', text):
                have[("attr", name)] = name

head = '<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by tools/r2public.py from R.java: pins aapt\'s ids to the hand-kept R. -->\n<resources>\n'
pub, ids = [head], [head]
for cls in re.finditer(r"class\s+(\w+)\s*\{([^{}]*)\}", src):
    kind = cls.group(1)
    if kind == "styleable":
        continue
    for name, value in re.findall(r"int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+)\s*;", cls.group(2)):
        if kind == "id":
            ids.append('    <item type="id" name="%s" />\n' % name)
        elif (kind, name) not in have:
            continue
        else:
            name = have[(kind, name)]
        pub.append('    <public type="%s" name="%s" id="%s" />\n' % (kind, name, value.lower()))
for out, lines in (("public.xml", pub), ("public_ids.xml", ids)):
    with open(os.path.join(RES, "values", out), "w", encoding="utf-8") as f:
        f.write("".join(lines) + "</resources>\n")
