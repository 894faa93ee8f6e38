#!/usr/bin/env python3
"""Keeps build/left-out.txt (the files of src/main/java that the build leaves out) and the README's
"Left out of the build" section in step with what compiles.

  python3 build/left-out.py                 compile; put each file with an error on the list, until clean
  python3 build/left-out.py --try A B ...   take the named files (or folders) off the list first, then as above
  python3 build/left-out.py --retry         take every file off the list first, then as above

Each file put on the list is named in the README with the first compile error that it gave. A file that stays out
for a reason other than an error (a second copy of a built class; nothing calls it and it needs more than small mends)
has that reason written by hand in its README line, beginning "a second copy of" or "nothing calls it": such a file
stays on the list and keeps its line under --retry and under --try of a folder; --try of the file itself tries it.
"""
import os, re, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
LIST = os.path.join(ROOT, 'build', 'left-out.txt')
README = os.path.join(ROOT, 'README.md')
HEAD = '## Left out of the build'
KEPT = re.compile(r'^(a second copy of|nothing calls it)')  # a hand-written reason, see above
STAGED = os.path.join(ROOT, 'target', 'staged-src') + '/'
ERR = re.compile(r'^\[ERROR\] (?:file://)?' + re.escape(STAGED) + r'(\S+?\.(?:kt|java))(?::\[?(\d+)[:,]\d+\]?)?:? ?(.*)$')


def read_list():
    with open(LIST) as f:
        return sorted({l.strip() for l in f if l.strip()})


def write_list(paths):
    with open(LIST, 'w') as f:
        f.write(''.join(p + '\n' for p in sorted(set(paths))))


def readme_reasons():
    if not os.path.exists(README):
        return {}
    text = open(README).read()
    if HEAD not in text:
        return {}
    section = text.split(HEAD, 1)[1].split('\n## ', 1)[0]
    return dict(re.findall(r'^- `([^`]+)`: (.*)$', section, re.M))


def write_readme(paths, reasons):
    text = open(README).read() if os.path.exists(README) else ''
    lines = [f'- `{p}`: {reasons.get(p, "does not compile")}' for p in sorted(paths)]
    intro = ('These files of the first commit are on build/left-out.txt, which the build leaves out of '
             'target/staged-src; each with the first compile error that keeps it out, or with the reason why it stays out '
             '(`python3 build/left-out.py` keeps both in step).\n\n')
    section = HEAD + '\n\n' + intro + '\n'.join(lines) + '\n'
    if HEAD in text:
        before, rest = text.split(HEAD, 1)
        after = rest.split('\n## ', 1)
        text = before + section + ('\n## ' + after[1] if len(after) > 1 else '')
    else:
        text = text.rstrip('\n') + '\n\n' + section
    with open(README, 'w') as f:
        f.write(text)


def compile_errors():
    run = subprocess.run(['mvn', '-B', '-ntp', '-o', 'compile'], cwd=ROOT, capture_output=True, text=True)
    if run.returncode == 0:
        return None
    errors = {}
    lines = run.stdout.splitlines()
    for i, line in enumerate(lines):
        m = ERR.match(line)
        if m and m.group(1) not in errors:
            text = m.group(3)
            if text.startswith('cannot find symbol') and i + 1 < len(lines):  # javac names the symbol on the next line
                text += ': ' + lines[i + 1].replace('[ERROR]', '').strip()
            errors[m.group(1)] = re.sub(r'\s+', ' ', text).strip().replace('`', "'")[:160]
    if not errors:
        sys.exit('the build fails, but not in a file of src/main/java:\n' +
                 '\n'.join(l for l in run.stdout.splitlines() if l.startswith('[ERROR]'))[:4000])
    return errors


def main(args):
    listed = read_list()
    reasons = readme_reasons()
    kept = {p for p in listed if KEPT.match(reasons.get(p, ''))}
    if args[:1] == ['--retry']:
        listed = sorted(kept)
    elif args[:1] == ['--try']:
        names = [a.rstrip('/') for a in args[1:]]
        listed = [p for p in listed if not any(p == n or p.startswith(n + '/') and p not in kept for n in names)]
    write_list(listed)
    for _ in range(60):
        errors = compile_errors()
        if errors is None:
            break
        print(f'{len(errors)} more files left out')
        for p, e in errors.items():
            reasons[p] = e
        listed = sorted(set(listed) | set(errors))
        write_list(listed)
    write_readme(listed, reasons)
    print(f'{len(listed)} files left out; the rest compiles')


if __name__ == '__main__':
    main(sys.argv[1:])
