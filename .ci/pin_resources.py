#!/usr/bin/env python3
"""Pins every resource that src/main/res defines to its value in the first commit's R.java.

Writes res/values/ids.xml (every id of R.java) and res/values/public.xml (each defined resource
that R.java names, with R.java's value), so that aapt builds a resource table that matches the
one R. Run from the project's root; the build runs it before aapt.
"""
import os
import re
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
R_JAVA = os.path.join(ROOT, "src/main/java/com/brarovia/ncb/R.java")
RES = os.path.join(ROOT, "src/main/res")
OUT = ("ids.xml", "public.xml")


def read_r():
    pinned, kind = {}, None
    for line in open(R_JAVA, encoding="utf-8"):
        m = re.search(r"public static final class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.search(r"public static final int (\w+) = (0x[0-9a-fA-F]+);", line)
        if m and kind != "styleable":
            pinned.setdefault(kind, {})[m.group(1)] = m.group(2)
    return pinned


def defined():
    found = set()
    for folder in sorted(os.listdir(RES)):
        kind = folder.split("-")[0]
        path = os.path.join(RES, folder)
        for name in sorted(os.listdir(path)):
            if kind != "values":
                found.add((kind, name.split(".")[0]))
                continue
            if name in OUT:
                continue
            for el in ET.parse(os.path.join(path, name)).getroot().iter():
                tag, res_name = el.tag, el.get("name")
                if res_name is None or tag == "declare-styleable":
                    continue
                if tag == "item" and el.get("type"):
                    tag = el.get("type")
                elif tag in ("string-array", "integer-array"):
                    tag = "array"
                if tag in ("attr", "string", "color", "dimen", "style", "array", "bool", "integer", "id"):
                    found.add((tag, res_name))
    return found


def main():
    pinned = read_r()
    values = os.path.join(RES, "values")
    os.makedirs(values, exist_ok=True)
    with open(os.path.join(values, "ids.xml"), "w", encoding="utf-8") as f:
        f.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n")
        for name in pinned["id"]:
            f.write("    <item type=\"id\" name=\"%s\"/>\n" % name)
        f.write("</resources>\n")
    found = defined() | {("id", name) for name in pinned["id"]}
    with open(os.path.join(values, "public.xml"), "w", encoding="utf-8") as f:
        f.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n")
        for kind, names in pinned.items():
            for name, value in names.items():
                xml_name = name.replace("_", ".") if kind == "style" else name
                if (kind, xml_name) in found or (kind, name) in found:
                    if (kind, name) in found:
                        xml_name = name
                    f.write("    <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n" % (kind, xml_name, value))
        f.write("</resources>\n")


if __name__ == "__main__":
    main()
