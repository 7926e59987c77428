#!/usr/bin/env python3
"""Rewrites the <excludes> list in pom.xml: drops it, then compiles again and again, keeping out each
file that javac names in an error, until the rest compiles; then the same for the tests' <testExcludes>.
With --add-only it starts from the list as it stands and only adds to it (faster, after a merge). Run from the project's root after a
change that may let more files in: python3 build/excludes.py"""
import re, subprocess, sys

POM = 'pom.xml'

def write(tag, marker, excluded):
    pom = re.sub(rf'\n\s*<{tag}>[^<]+</{tag}>', '', open(POM).read())
    lines = ''.join(f'\n                        <{tag}>{e}</{tag}>' for e in sorted(excluded))
    open(POM, 'w').write(pom.replace(marker, marker + lines))

for goal, tag, marker, roots in (('compile', 'exclude', '<!--EXCLUDES-->', 'src/main/java|stubs'),
                                 ('test-compile', 'testExclude', '<!--TEST-EXCLUDES-->', 'src/test/java')):
    excluded = set()
    if '--add-only' in sys.argv:
        excluded = set(re.findall(rf'<{tag}>([^<]+)</{tag}>', open(POM).read()))
    write(tag, marker, excluded)
    for _ in range(40):
        run = subprocess.run(['mvn', '-q', '-o', goal], capture_output=True, text=True)
        out = run.stdout + run.stderr
        failed = set(re.findall(rf'/(?:{roots})/([^:\s]+\.java)', out))
        print(f'{goal}: {len(excluded)} kept out, {len(failed)} more failing', flush=True)
        if run.returncode == 0:
            break
        if not failed:
            print(out[-3000:])
            raise SystemExit(1)
        write(tag, marker, excluded | failed)
        excluded |= failed
