#!/usr/bin/env python3
# The resource step: filters each library's res/ for Debian's aapt (API 29 framework), runs aapt over the app's
# src/main/res and the libraries' res/, writes the app's R, an R class for each library package (with the merged ids),
# the resources apk and Robolectric's test_config.properties.
import os, re, shutil, subprocess, sys
from xml.dom import minidom
root, target = sys.argv[1], sys.argv[2]
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
aars = os.path.join(root, "android-deps", "target", "aar")
work = os.path.join(target, "aapt")
gen = os.path.join(target, "generated-sources", "r")
manifest = os.path.join(root, "src", "main", "AndroidManifest.xml")
assets = os.path.join(target, "assets")
shutil.rmtree(work, ignore_errors=True); shutil.rmtree(gen, ignore_errors=True)
os.makedirs(work); os.makedirs(gen)
dropped = []
dump = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
known = set(re.findall(r"android:attr/(\w+)", dump))

def version_qualified(folder):
    m = re.search(r"-v(\d+)$", folder)
    return m and int(m.group(1)) >= 30

def fix_styleable_attr(m):
    tag = m.group(0)
    name = re.search(r'name="android:(\w+)"', tag).group(1)
    if name not in known:
        dropped.append("android:" + name); return ""
    return re.sub(r'\s+format="[^"]*"', "", tag)

def inline_aapt_attrs(path, folder, text, outdir):
    doc = minidom.parseString(text.encode("utf-8"))
    n = 0
    while True:
        found = [e for e in doc.getElementsByTagName("aapt:attr") if not e.getElementsByTagName("aapt:attr")]
        if not found: break
        for e in found:
            child = [c for c in e.childNodes if c.nodeType == c.ELEMENT_NODE][0]
            kind = "animator" if child.tagName in ("objectAnimator", "set", "animator", "propertyValuesHolder") else \
                "interpolator" if "Interpolator" in child.tagName else "drawable"
            n += 1
            name = os.path.splitext(os.path.basename(path))[0] + "__inline%d" % n
            for ns, uri in (("android", "http://schemas.android.com/apk/res/android"),
                            ("app", "http://schemas.android.com/apk/res-auto"), ("aapt", "http://schemas.android.com/aapt")):
                child.setAttribute("xmlns:" + ns, uri)
            qual = folder[len(folder.split("-")[0]):]
            d = os.path.join(outdir, kind + qual)
            os.makedirs(d, exist_ok=True)
            with open(os.path.join(d, name + ".xml"), "w", encoding="utf-8") as o:
                o.write('<?xml version="1.0" encoding="utf-8"?>\n' + child.toxml())
            e.parentNode.setAttribute(e.getAttribute("name"), "@%s/%s" % (kind, name))
            e.parentNode.removeChild(e)
    return doc.toxml()

def filter_res(src, dest, macros):
    for folder in sorted(os.listdir(src)):
        if version_qualified(folder):
            dropped.append(folder); continue
        for f in os.listdir(os.path.join(src, folder)):
            p = os.path.join(src, folder, f)
            os.makedirs(os.path.join(dest, folder), exist_ok=True)
            out = os.path.join(dest, folder, f)
            if not f.endswith(".xml"):
                shutil.copy(p, out); continue
            text = open(p, encoding="utf-8").read()
            if folder.startswith("values"):
                text = re.sub(r"<macro\b[^>]*>.*?</macro>", "", text, flags=re.S)
                text = re.sub(r"<id\s+name=", '<item type="id" name=', text)
                text = re.sub(r'(<item type="id" name="[^"]*")\s*/>', r"\1/>", text)
                text = re.sub(r'<attr\b[^>]*name="android:\w+"[^>]*/>', fix_styleable_attr, text)
                text = re.sub(r'<dimen\s+name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" name="\1">\2</item>', text)
            text = re.sub(r"@macro/(\w+)", lambda m: macros.get(m.group(1), m.group(0)), text)
            text = text.replace('"@id/', '"@+id/')
            if "aapt:attr" in text:
                text = inline_aapt_attrs(p, folder, text, dest)
            open(out, "w", encoding="utf-8").write(text)

# assets: src/main/assets, plus babel.min.js (babel-standalone 6.26.0) and modules.zip (regenerator-runtime 0.11.1's
# runtime-module.js and runtime.js) from the npm registry
import tarfile, zipfile
shutil.rmtree(assets, ignore_errors=True)
if os.path.isdir(os.path.join(root, "src", "main", "assets")):
    shutil.copytree(os.path.join(root, "src", "main", "assets"), assets)
os.makedirs(assets, exist_ok=True)
npm = os.path.join(target, "npm")
os.makedirs(npm, exist_ok=True)
for spec in ("babel-standalone@6.26.0", "regenerator-runtime@0.11.1"):
    tgz = os.path.join(npm, spec.replace("@", "-") + ".tgz")
    if not os.path.exists(tgz):
        r = subprocess.run(["npm", "pack", "--silent", spec, "--pack-destination", npm], capture_output=True, text=True)
        if r.returncode: sys.exit("npm pack %s failed: %s" % (spec, r.stderr))
        os.rename(os.path.join(npm, r.stdout.strip().splitlines()[-1]), tgz)
with tarfile.open(os.path.join(npm, "babel-standalone-6.26.0.tgz")) as t:
    open(os.path.join(assets, "babel.min.js"), "wb").write(t.extractfile("package/babel.min.js").read())
with tarfile.open(os.path.join(npm, "regenerator-runtime-0.11.1.tgz")) as t, \
        zipfile.ZipFile(os.path.join(assets, "modules.zip"), "w", zipfile.ZIP_DEFLATED) as z:
    for f in ("runtime-module.js", "runtime.js"):
        z.writestr("regenerator-runtime/" + f, t.extractfile("package/" + f).read())

order = [l.split(":") for l in open(os.path.join(root, "tools", "closure.txt")).read().split()]
res_dirs, libs = [], []
for g, a, v, p in order:
    d = os.path.join(aars, g + "." + a)
    if p != "aar" or not os.path.isdir(d) or g.startswith("com.android.support"): continue
    pkg = re.search(r'package="([^"]+)"', open(os.path.join(d, "AndroidManifest.xml")).read()).group(1)
    if os.path.exists(os.path.join(d, "R.txt")) and os.path.getsize(os.path.join(d, "R.txt")): libs.append((pkg, os.path.join(d, "R.txt")))
    if os.path.isdir(os.path.join(d, "res")):
        macros = {}
        for vf in os.listdir(os.path.join(d, "res")):
            if vf.startswith("values"):
                for f in os.listdir(os.path.join(d, "res", vf)):
                    for m in re.finditer(r'<macro\s+name="(\w+)"\s*>([^<]*)</macro>', open(os.path.join(d, "res", vf, f), encoding="utf-8").read()):
                        macros[m.group(1)] = m.group(2).strip()
        dest = os.path.join(work, "res", g + "." + a)
        filter_res(os.path.join(d, "res"), dest, macros)
        if os.path.isdir(dest): res_dirs.append(dest)
with open(os.path.join(work, "dropped.txt"), "w") as o: o.write("\n".join(dropped) + "\n")

cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-M", manifest,
       "-I", FRAMEWORK, "-J", gen, "-F", os.path.join(target, "resources.ap_"), "--output-text-symbols", work,
       "-S", os.path.join(root, "src", "main", "res")]
for d in res_dirs: cmd += ["-S", d]
cmd += ["-A", assets]
r = subprocess.run(cmd, capture_output=True, text=True)
if r.returncode:
    sys.stderr.write(r.stderr); sys.exit(r.returncode)

# R classes of the library packages, with the merged ids
merged = {}
for line in open(os.path.join(work, "R.txt")):
    parts = line.split()
    if parts[0] == "int": merged[(parts[1], parts[2])] = int(parts[3], 16)
next_dummy = [0x7fff0000]
def ident(kind, name):
    if (kind, name) not in merged:
        merged[(kind, name)] = next_dummy[0]; next_dummy[0] += 1
    return merged[(kind, name)]
app_pkg = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
done = {app_pkg}
# Library R classes hold their own symbols. Those that the app's sources name also hold their dependencies' symbols
# (every library after them in the aapt order), as the transitive R classes they were compiled against did.
sources = ""
for d in (os.path.join(root, "src", "main", "java"), os.path.join(root, "stubs")):
    for dirpath, _, files in os.walk(d):
        for f in files:
            if f.endswith((".kt", ".java")): sources += open(os.path.join(dirpath, f), encoding="utf-8", errors="replace").read()
for i, (pkg, rtxt) in enumerate(libs):
    if pkg in done: continue
    done.add(pkg)
    types, styleables, current = {}, {}, None
    files = [rtxt] + ([r for _, r in libs[i + 1:]] if pkg + ".R" in sources else [])
    for line in (l for f in files for l in open(f)):
        parts = line.split(None, 3)
        if len(parts) < 4: continue
        t, kind, name, value = parts
        if kind == "styleable" and t == "int[]":
            current = (name, [int(x, 16) for x in re.findall(r"0x[0-9a-fA-F]+", value)]) if name not in styleables else None
            if current: styleables[name] = []
        elif kind == "styleable":
            if current is None: continue
            sname, old = current
            index, attr = int(value), name[len(sname) + 1:]
            # android attrs keep their framework id; the others take the merged id
            aid = old[index] if attr.startswith("android_") else ident("attr", attr)
            styleables[sname].append((aid, name))
        else:
            types.setdefault(kind, {}).setdefault(name, ident(kind, name))
    for items in styleables.values(): items.sort()
    path = os.path.join(gen, *pkg.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w") as o:
        o.write("package %s;\n\npublic final class R {\n" % pkg)
        for kind, names in sorted(types.items()):
            o.write("  public static final class %s {\n" % kind)
            for name, v in sorted(names.items()):
                o.write("    public static int %s = 0x%08x;\n" % (name, v))
            o.write("  }\n")
        o.write("  public static final class styleable {\n")
        for sname, items in sorted(styleables.items()):
            o.write("    public static int[] %s = { %s };\n" % (sname, ", ".join("0x%08x" % a for a, _ in items)))
            for i, (_, m) in enumerate(items):
                o.write("    public static int %s = %d;\n" % (m, i))
        o.write("  }\n}\n")

cfg = os.path.join(target, "test-config", "com", "android", "tools")
os.makedirs(cfg, exist_ok=True)
with open(os.path.join(cfg, "test_config.properties"), "w") as o:
    o.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_custom_package=%s\n" % (
        os.path.join(target, "resources.ap_"), manifest, assets, app_pkg))
