#!/usr/bin/env python3
# Computes the dependency closure (highest version wins) by walking POMs in ~/.m2.
import os, re, subprocess, sys, xml.etree.ElementTree as ET
from concurrent.futures import ThreadPoolExecutor
M2 = os.path.expanduser("~/.m2/repository")
EXCLUDE = {"org.jetbrains.kotlin:kotlin-stdlib-common", "org.mozilla:rhino-runtime",
           "com.google.android.gms:play-services-ads", "com.yalantis:ucrop"}
def path(g, a, v, ext): return os.path.join(M2, g.replace(".", "/"), a, v, f"{a}-{v}.{ext}")
def fetch(gav):
    g, a, v = gav
    if os.path.exists(path(g, a, v, "pom")): return
    r = subprocess.run(["mvn", "-q", "-B", "dependency:get", f"-Dartifact={g}:{a}:{v}:pom", "-Dtransitive=false"], capture_output=True, text=True)
    if r.returncode: print("FAIL pom", gav, file=sys.stderr)
def fetch_all(gavs):
    gavs = [x for x in set(gavs) if not os.path.exists(path(*x, "pom"))]
    with ThreadPoolExecutor(6) as ex: list(ex.map(fetch, gavs))
def strip(t): return t.split("}")[-1]
def kid(e, name):
    for c in e:
        if strip(c.tag) == name: return c
def txt(e, name, d=None):
    c = kid(e, name); return c.text.strip() if c is not None and c.text else d
cache = {}
def model(g, a, v):
    key = (g, a, v)
    if key in cache: return cache[key]
    p = path(g, a, v, "pom")
    if not os.path.exists(p): fetch(key)
    if not os.path.exists(p):
        print("MISSING", key, file=sys.stderr)
        cache[key] = {"props": {}, "dm": {}, "deps": [], "packaging": "missing", "constraints": {}}
        return cache[key]
    root = ET.parse(p).getroot()
    props, dm, deps = {}, {}, []
    par = kid(root, "parent")
    if par is not None:
        pg, pa, pv = txt(par, "groupId"), txt(par, "artifactId"), txt(par, "version")
        pm = model(pg, pa, pv); props.update(pm["props"]); dm.update(pm["dm"])
    props.update({"project.groupId": g, "project.version": v, "pom.version": v, "version": v, "project.artifactId": a, "groupId": g})
    if par is not None: props["project.parent.version"] = txt(par, "version")
    pe = kid(root, "properties")
    if pe is not None:
        for c in pe: props[strip(c.tag)] = (c.text or "").strip()
    def interp(s):
        for _ in range(5):
            s2 = re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m.group(1), m.group(0)), s)
            if s2 == s: break
            s = s2
        return s
    dme = kid(root, "dependencyManagement")
    own_dm = {}
    if dme is not None and kid(dme, "dependencies") is not None:
        for d in kid(dme, "dependencies"):
            dg, da, dv = interp(txt(d, "groupId", "")), interp(txt(d, "artifactId", "")), interp(txt(d, "version", ""))
            if txt(d, "scope") == "import":
                im = model(dg, da, dv); dm.update(im["dm"])
            else:
                dm[(dg, da)] = dv; own_dm[(dg, da)] = dv
    de = kid(root, "dependencies")
    if de is not None:
        for d in de:
            scope = txt(d, "scope", "compile")
            if scope not in ("compile", "runtime") or txt(d, "optional") == "true": continue
            dg, da = interp(txt(d, "groupId")), interp(txt(d, "artifactId"))
            dv = txt(d, "version"); dv = interp(dv) if dv else dm.get((dg, da))
            deps.append((dg, da, dv, txt(d, "type", "jar")))
    m = {"props": props, "dm": dm, "deps": deps, "packaging": txt(root, "packaging", "jar"), "constraints": own_dm}
    cache[key] = m
    return m
def vkey(v):
    v = v.strip("[]()").split(",")[0]
    parts = re.split(r"[.\-_]", v)
    out = []
    for p in parts:
        out.append((0, int(p), "") if p.isdigit() else (-1, 0, p))
    return out
def clean(v): return v.strip("[]()").split(",")[0] if v else v
roots = [l.strip().split(":") for l in open(sys.argv[1]) if l.strip()]
fetch_all([tuple(r) for r in roots])
best = {}
for g, a, v in roots: best[(g, a)] = v
for it in range(30):
    # reachability from roots at current best versions
    seen, stack, wanted = set(), [(g, a) for g, a, v in roots], {}
    while stack:
        ga = stack.pop()
        if ga in seen: continue
        seen.add(ga)
        m = model(ga[0], ga[1], best[ga])
        for dg, da, dv, t in m["deps"]:
            if f"{dg}:{da}" in EXCLUDE or not dv: continue
            dv = clean(dv)
            wanted.setdefault((dg, da), []).append(dv)
            stack.append((dg, da)) if (dg, da) in best else None
            if (dg, da) not in best: best[(dg, da)] = dv; stack.append((dg, da))
    changed = False
    for ga, vs in wanted.items():
        vs = vs + ([best[ga]] if ga in best else [])
        mx = max(vs, key=vkey)
        if best.get(ga) != mx and vkey(mx) > vkey(best.get(ga, "0")): best[ga] = mx; changed = True
    # constraints (gradle constraints as dependencyManagement) from reached artifacts
    for ga in seen:
        for cga, cv in model(ga[0], ga[1], best[ga])["constraints"].items():
            if cga in seen and cv and not cv.startswith("$") and vkey(clean(cv)) > vkey(best[cga]):
                best[cga] = clean(cv); changed = True
    if not changed: break
final = {ga: best[ga] for ga in seen}
# order: each library before the ones it uses (for aapt -S)
order, done = [], set()
def visit(ga, stk=()):
    if ga in done or ga in stk: return
    for dg, da, dv, t in model(ga[0], ga[1], final[ga])["deps"]:
        if (dg, da) in final: visit((dg, da), stk + (ga,))
    done.add(ga); order.append(ga)
for ga in sorted(final): visit(ga)
order.reverse()
for ga in order:
    print(f"{ga[0]}:{ga[1]}:{final[ga]}:{model(ga[0], ga[1], final[ga])['packaging']}")
