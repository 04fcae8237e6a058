#!/usr/bin/env python3
# Unpacks each AAR in TARGET/aars to TARGET/aar/<group>_<artifact>/ and flattens its classes.jar and libs/*.jar
# into TARGET/classes, so that the app module gets the AAR classes as an ordinary class-path entry.
import io, os, shutil, sys, zipfile
target = sys.argv[1]
src, out, classes = (os.path.join(target, d) for d in ("aars", "aar", "classes"))
os.makedirs(classes, exist_ok=True)
def skip(name):
    n = name.upper()
    return n == "META-INF/MANIFEST.MF" or (n.startswith("META-INF/") and n.endswith((".SF", ".RSA", ".DSA")))
for f in sorted(os.listdir(src)):
    if not f.endswith(".aar"): continue
    dest = os.path.join(out, f[:-4])
    shutil.rmtree(dest, ignore_errors=True)
    with zipfile.ZipFile(os.path.join(src, f)) as aar:
        aar.extractall(dest)
        for name in aar.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                with zipfile.ZipFile(io.BytesIO(aar.read(name))) as jar:
                    for e in jar.infolist():
                        if e.is_dir() or skip(e.filename): continue
                        p = os.path.join(classes, e.filename)
                        os.makedirs(os.path.dirname(p), exist_ok=True)
                        with open(p, "wb") as o: o.write(jar.read(e))
