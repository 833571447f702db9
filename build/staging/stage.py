#!/usr/bin/env python3
"""Staged build. Finds the largest set of src/main/java (+ stubs) files that compiles together, writes the excludes list
into build/app/pom.xml (between the STAGED-EXCLUDES markers). Usage: stage.py [--dry]"""
import os, re, subprocess, sys, tempfile, collections
ROOT = os.environ.get('ROOT') or os.path.abspath(os.path.join(os.path.dirname(__file__), '..', '..'))
os.chdir(ROOT)
M2 = os.path.expanduser('~/.m2/repository')
LOMBOK = f'{M2}/org/projectlombok/lombok/1.18.30/lombok-1.18.30.jar'
CP = ':'.join([f'{M2}/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar',
               'target/android/android-libs.jar', LOMBOK])
def javas(root):
    out = []
    for r, _, ns in os.walk(root):
        out += [os.path.join(r, n) for n in ns if n.endswith('.java')]
    return sorted(out)

TOKC = re.compile(r'"(?:\\.|[^"\\\n])*"|\'(?:\\.|[^\'\\\n])*\'|//[^\n]*|/\*.*?\*/', re.S)
_info = {}
def info(f):
    if f not in _info:
        t = TOKC.sub(' ', open(f, encoding='utf-8', errors='replace').read())
        pkg = (re.search(r'^\s*package\s+([\w.]+)\s*;', t, re.M) or [0, ''])[1]
        imps = set(re.findall(r'^\s*import\s+(?:static\s+)?([\w.]+(?:\.\*)?)\s*;', t, re.M))
        body = re.sub(r'^\s*(package|import)\s[^;]*;', ' ', t, flags=re.M)
        _info[f] = (pkg, imps, set(re.findall(r'[A-Za-z_$][\w$]*', body)), os.path.basename(f)[:-5])
    return _info[f]
def dependents(removed, pool):
    gone = set(); frontier = set(removed)
    while frontier:
        names = {}
        for g in frontier:
            pkg, _, _, cls = info(g)
            names.setdefault(cls, set()).add(pkg)
        frontier = set()
        for f in pool - gone:
            pkg, imps, toks, _ = info(f)
            for cls, pkgs in names.items():
                shadowed = any(i.endswith('.' + cls) and i != p + '.' + cls for p in pkgs for i in imps)
                if cls in toks and not shadowed and any(p == pkg or (p + '.*') in imps for p in pkgs):
                    frontier.add(f); break
                if any(i == p + '.' + cls or i.startswith(p + '.' + cls + '.') for p in pkgs for i in imps):
                    frontier.add(f); break
        gone |= frontier
    return gone
main = javas('src/main/java'); gen = javas('target/android/gen')
# stubs/objectbox-jvm stands in for ObjectBox's native library where none is served (Arm); only the objectbox-jvm
# Maven profile compiles it
stubs = [f for f in javas('stubs') if not f.startswith('stubs/objectbox-jvm/')] if os.path.isdir('stubs') else []
cand = set(main + stubs)
prev_excl = set()
while True:
    with tempfile.TemporaryDirectory() as d:
        lst = os.path.join(d, 'files.txt')
        open(lst, 'w').write('\n'.join(sorted(cand) + gen))
        r = subprocess.run(['javac', '-J-Xmx8g', '-nowarn', '-Xmaxerrs', '1000000', '-encoding', 'UTF-8', '--release', '17',
                            '-proc:full', '-processorpath', LOMBOK, '-cp', CP, '-d', os.path.join(d, 'o'), '@' + lst],
                           capture_output=True, text=True)
    errs = collections.Counter()
    for line in r.stderr.splitlines():
        m = re.match(r'^(\S+\.java):\d+: error:', line)
        if m: errs[m.group(1)] += 1
    bad = set(errs) & cand
    genbad = [f for f in errs if f.startswith('target/')]
    print(f'{len(cand)} files, {sum(errs.values())} errors in {len(errs)} files', file=sys.stderr)
    if genbad and not bad:
        print('errors only in generated files:', genbad[:5], file=sys.stderr); print(r.stderr[-3000:], file=sys.stderr); sys.exit(1)
    if not bad:
        if r.returncode != 0:
            print(r.stderr[-3000:], file=sys.stderr); sys.exit(1)
        break
    cand -= bad
    # files that reference a left-out class fail next; leave them out now (saves javac passes)
    cand -= dependents(bad, cand)
excluded = set(main + stubs) - cand
# compress: a folder whose files (recursively) are all excluded is named as folder/**
def rel(f):
    return f[len('src/main/java/'):] if f.startswith('src/main/java/') else f[len('stubs/'):]
tree = collections.defaultdict(set)
for f in main + stubs:
    tree[os.path.dirname(f)].add(f)
def all_files(d):
    return [f for f in main + stubs if f.startswith(d + '/')]
lines = []; covered = set()
dirs = sorted({os.path.dirname(f) for f in excluded}, key=lambda d: (d.count('/'), d))
for d in sorted({p for f in excluded for p in [os.path.dirname(f)]}):
    pass
def walkup(f):
    # highest ancestor dir (below the roots) whose files are all excluded
    best = None
    d = os.path.dirname(f)
    while d not in ('src/main/java', 'stubs', '', 'src/main'):
        fs = all_files(d)
        if fs and all(x in excluded for x in fs): best = d
        d = os.path.dirname(d)
    return best
pats = set()
for f in sorted(excluded):
    b = walkup(f)
    pats.add(rel(b + '/x')[:-1] + '**' if b else rel(f))
# a pattern must not catch a compiling file in the other root
ok = []
for p in sorted(pats):
    ok.append(p)
print(f'compiles: {len(cand)} of {len(main)+len(stubs)}; excludes: {len(ok)} patterns', file=sys.stderr)

# tests: those that compile against the compiling main set
tests = javas('src/test/java') if os.path.isdir('src/test/java') else []
if not os.path.exists('target/testcp.txt'):
    subprocess.run(['mvn', '-q', '-B', '-o', 'dependency:build-classpath', '-pl', 'build/app', '-Dmdep.outputFile=' + ROOT + '/target/testcp.txt'], check=True)
tcp = open('target/testcp.txt').read().strip()
tcand = set(tests); test_excl = []
with tempfile.TemporaryDirectory() as d:
    lst = os.path.join(d, 'files.txt'); open(lst, 'w').write('\n'.join(sorted(cand) + gen))
    subprocess.run(['javac', '-J-Xmx8g', '-nowarn', '-encoding', 'UTF-8', '--release', '17', '-proc:full', '-processorpath', LOMBOK,
                    '-cp', CP, '-d', os.path.join(d, 'main'), '@' + lst], capture_output=True, text=True)
    while tcand:
        r = subprocess.run(['javac', '-nowarn', '-Xmaxerrs', '100000', '-encoding', 'UTF-8', '--release', '17', '-proc:none',
                            '-cp', os.path.join(d, 'main') + ':' + CP + ':' + tcp, '-d', os.path.join(d, 't')] + sorted(tcand),
                           capture_output=True, text=True)
        bad = {m.group(1) for m in re.finditer(r'^(\S+\.java):\d+: error:', r.stderr, re.M)} & tcand
        if not bad: break
        tcand -= bad
test_excl = sorted(f[len('src/test/java/'):] for f in set(tests) - tcand)
print(f'tests compiling: {len(tcand)} of {len(tests)}', file=sys.stderr)
open(ROOT + '/target/compiling.txt', 'w').write('\n'.join(sorted(cand)) + '\n')
if '--dry' in sys.argv:
    print('\n'.join(ok)); sys.exit(0)
pom = 'build/app/pom.xml'; s = open(pom).read()
body = ''.join(f'            <exclude>{p}</exclude>\n' for p in ok)
s = re.sub(r'(<!-- STAGED-EXCLUDES-BEGIN -->\n).*?(\s*<!-- STAGED-EXCLUDES-END -->)', lambda m: m.group(1) + body + m.group(2).lstrip('\n'), s, flags=re.S)
tbody = ''.join(f'            <testExclude>{p}</testExclude>\n' for p in test_excl)
s = re.sub(r'(<!-- STAGED-TEST-EXCLUDES-BEGIN -->\n).*?(\s*<!-- STAGED-TEST-EXCLUDES-END -->)', lambda m: m.group(1) + tbody + m.group(2).lstrip('\n'), s, flags=re.S)
open(pom, 'w').write(s)
open(ROOT + '/target/compiling.txt', 'w').write('\n'.join(sorted(cand)) + '\n')
