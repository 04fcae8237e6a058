#!/usr/bin/env python3
# Writes android-deps/pom.xml from tools/closure.txt (made by tools/closure.py).
import os
here = os.path.dirname(os.path.abspath(__file__))
deps = []
for line in open(os.path.join(here, "closure.txt")):
    g, a, v, p = line.strip().split(":")
    if p == "pom": continue
    t = "aar" if p == "aar" else "jar"
    scope = "\n      <scope>provided</scope>" if t == "aar" else ""
    deps.append(f"""    <dependency>
      <groupId>{g}</groupId>
      <artifactId>{a}</artifactId>
      <version>{v}</version>
      <type>{t}</type>{scope}
      <exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>
    </dependency>""")
pom = open(os.path.join(here, "android-deps.pom.in")).read().replace("@DEPENDENCIES@", "\n".join(deps))
open(os.path.join(here, "..", "android-deps", "pom.xml"), "w").write(pom)
