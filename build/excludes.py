#!/usr/bin/env python3
"""Rewrites the <excludes> list in pom.xml: drops it, then compiles again and again, keeping out each
file that javac names in an error, until the rest compiles. Run from the project's root after a
change that may let more files in: python3 build/excludes.py"""
import re, subprocess

POM = 'pom.xml'

def write(excluded):
    pom = re.sub(r'\n\s*<exclude>[^<]+</exclude>', '', open(POM).read())
    lines = ''.join(f'\n                        <exclude>{e}</exclude>' for e in sorted(excluded))
    open(POM, 'w').write(pom.replace('<!--EXCLUDES-->', '<!--EXCLUDES-->' + lines))

excluded = set()
write(excluded)
for _ in range(40):
    run = subprocess.run(['mvn', '-q', '-o', 'compile'], capture_output=True, text=True)
    out = run.stdout + run.stderr
    failed = set(re.findall(r'/(?:src/main/java|stubs)/([^:\s]+\.java)', out))
    print(f'{len(excluded)} kept out, {len(failed)} more failing', flush=True)
    if run.returncode == 0:
        break
    if not failed:
        print(out[-3000:])
        break
    write(excluded | failed)
    excluded |= failed
