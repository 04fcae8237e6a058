#!/usr/bin/env python3
# Copies src/main/java into the build's source folder, less the files that sources-out.txt lists
# (a path, or a folder ending in /, relative to src/main/java; "#" starts a comment).
import os, shutil, sys
root, dest = sys.argv[1], sys.argv[2]
listing = sys.argv[3] if len(sys.argv) > 3 else os.path.join(root, "sources-out.txt")
base = os.path.join(root, "src", "main", "java")
out = []
for line in open(listing):
    p = line.split("#")[0].strip()
    if p: out.append(p)
shutil.rmtree(dest, ignore_errors=True)
for d, _, files in os.walk(base):
    for f in files:
        rel = os.path.relpath(os.path.join(d, f), base).replace(os.sep, "/")
        if any(rel == p or (p.endswith("/") and rel.startswith(p)) for p in out): continue
        os.makedirs(os.path.join(dest, os.path.dirname(rel)), exist_ok=True)
        shutil.copy2(os.path.join(base, rel), os.path.join(dest, rel))
