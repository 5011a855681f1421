#!/usr/bin/env python3
"""Prepares what Maven can't: the Android libraries of scripts/closure.txt (resolved one by one,
without their broken transitive POMs), their classes merged into build/libs/android-libs.jar, and
R.java plus build/resources.ap_ made by Debian's aapt from the app's and the libraries' resources."""
import hashlib, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
B = os.path.join(ROOT, "build")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MAVEN_DEPS = ("com.squareup.", "org.jetbrains.kotlin:", "org.jetbrains.kotlinx:", "org.jetbrains:annotations")


def run(cmd):
    r = subprocess.run(cmd, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
    noise = ("ResourceType W", "libpng warning")
    sys.stdout.write("".join(l + "\n" for l in r.stdout.splitlines() if not l.startswith(noise) and "libpng warning" not in l))
    if r.returncode:
        sys.exit("failed: " + " ".join(cmd[:2]))


def closure():
    main, test, cur = [], [], None
    cur = main
    for line in open(os.path.join(ROOT, "scripts", "closure.txt")):
        line = line.strip()
        if line.startswith("#"):
            continue
        if not line:
            cur = test if main else cur
            continue
        cur.append(line.split(":"))
    return main, test


def resolve(arts):
    """Copies each artifact into build/resolve, non-transitively."""
    key = hashlib.sha1(repr(arts).encode()).hexdigest()
    stamp = os.path.join(B, "resolve", "stamp")
    if os.path.exists(stamp) and open(stamp).read() == key:
        return
    deps = "".join(
        "<dependency><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version><type>%s</type>"
        "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
        % tuple(a) for a in arts)
    os.makedirs(os.path.join(B, "resolve"), exist_ok=True)
    with open(os.path.join(B, "resolve", "pom.xml"), "w") as f:
        f.write('<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
                "<groupId>local</groupId><artifactId>resolve</artifactId><version>1</version>"
                "<dependencies>%s</dependencies></project>" % deps)
    shutil.rmtree(os.path.join(B, "resolve", "artifacts"), ignore_errors=True)
    run(["mvn", "-q", "-B", "-f", os.path.join(B, "resolve", "pom.xml"),
         "dependency:copy-dependencies", "-DoutputDirectory=" + os.path.join(B, "resolve", "artifacts")])
    open(stamp, "w").write(key)


def extract(a):
    """Unzips one artifact; returns (class jars, res dir or None, manifest package or None)."""
    g, n, v, t = a
    src = os.path.join(B, "resolve", "artifacts", "%s-%s.%s" % (n, v, t))
    if t == "jar":
        return [src], None, None
    out = os.path.join(B, "extract", "%s_%s" % (g, n))
    if not os.path.isdir(out):
        with zipfile.ZipFile(src) as z:
            z.extractall(out)
    jars = [os.path.join(out, "classes.jar")] if os.path.exists(os.path.join(out, "classes.jar")) else []
    libs = os.path.join(out, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
    pkg = re.search(r'package="([^"]+)"', open(os.path.join(out, "AndroidManifest.xml")).read()).group(1)
    res = os.path.join(out, "res")
    return jars, (res if os.path.isdir(res) and os.listdir(res) else None), pkg


def fix_res(src, dst):
    """Rewrites a library's res into what aapt v1 accepts."""
    if os.path.isdir(dst):
        return
    macros = {}
    for root, _, files in os.walk(src):
        for fn in files:
            if fn.endswith(".xml") and "/values" in root:
                for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(os.path.join(root, fn)).read()):
                    macros[m.group(1)] = m.group(2).strip()
    for root, _, files in os.walk(src):
        d = os.path.basename(root)
        m = re.search(r"-v(\d+)(-|$)", d)
        if m and int(m.group(1)) > 29:
            continue
        rel = os.path.relpath(root, src)
        for fn in files:
            p = os.path.join(root, fn)
            os.makedirs(os.path.join(dst, rel), exist_ok=True)
            q = os.path.join(dst, rel, fn)
            if not fn.endswith(".xml"):
                shutil.copy(p, q)
                continue
            x = open(p, encoding="utf-8").read()
            x = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda mm: macros.get(mm.group(1), mm.group(0)), x)
            if d.startswith("values"):
                x = re.sub(r"<macro name=\"[^\"]+\">[^<]*</macro>", "", x)
                x = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', x)
                x = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', x)
                x = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", x)
                x = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r"<attr \1", x)
                x = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" name="\1">\2</item>', x)
            else:
                x = x.replace('="@id/', '="@+id/')
            open(q, "w", encoding="utf-8").write(x)


def stub_framework():
    """A framework package with android:lStar (API 31), which framework-res 29 lacks."""
    out = os.path.join(B, "stubfw")
    apk = os.path.join(out, "stub.apk")
    if os.path.exists(apk):
        return apk
    os.makedirs(os.path.join(out, "res", "values"), exist_ok=True)
    open(os.path.join(out, "AndroidManifest.xml"), "w").write(
        '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>')
    open(os.path.join(out, "res", "values", "v.xml"), "w").write(
        '<resources><attr name="lStar" format="float"/>'
        '<public type="attr" name="lStar" id="0x01010647"/></resources>')
    run(["aapt", "package", "-f", "-x", "-M", os.path.join(out, "AndroidManifest.xml"),
         "-S", os.path.join(out, "res"), "-F", apk])
    return apk


def merge(jars, dest):
    seen = set()
    tmp = dest + ".tmp"
    with zipfile.ZipFile(tmp, "w", zipfile.ZIP_DEFLATED) as out:
        for j in jars:
            with zipfile.ZipFile(j) as z:
                for e in z.infolist():
                    n = e.filename
                    if n in seen or e.is_dir() or re.match(r"META-INF/.*\.(SF|RSA|DSA)$", n) or n == "META-INF/MANIFEST.MF":
                        continue
                    seen.add(n)
                    out.writestr(e, z.read(n))
    os.replace(tmp, dest)


def strip_comments(gen):
    for root, _, files in os.walk(gen):
        for fn in files:
            p = os.path.join(root, fn)
            x = open(p).read()
            x = re.sub(r"/\*.*?\*/", "", x, flags=re.S)
            x = "\n".join(l for l in x.splitlines() if l.strip() and not l.strip().startswith("//"))
            open(p, "w").write(x + "\n")


def main():
    main_arts, test_arts = closure()
    resolve(main_arts + test_arts)
    os.makedirs(os.path.join(B, "libs"), exist_ok=True)
    jars, res, pkgs = [], [], []
    for a in main_arts:
        j, r, p = extract(a)
        if not any(":".join(a).startswith(m) for m in MAVEN_DEPS):
            jars += j
        if r:
            fixed = os.path.join(B, "res", "%s_%s" % (a[0], a[1]))
            fix_res(r, fixed)
            res.append(fixed)
            pkgs.append(p)
    libjar = os.path.join(B, "libs", "android-libs.jar")
    if not os.path.exists(libjar):
        merge(jars, libjar)
    testjar = os.path.join(B, "libs", "test-libs.jar")
    if not os.path.exists(testjar):
        merge([j for a in test_arts for j in extract(a)[0]], testjar)
    gen = os.path.join(B, "gen.%d" % os.getpid())
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(ROOT, "src", "main", "AndroidManifest.xml"),
           "-I", FRAMEWORK, "-I", stub_framework(), "-S", os.path.join(ROOT, "src", "main", "res")]
    for r in res:
        cmd += ["-S", r]
    cmd += ["--extra-packages", ":".join(sorted(set(pkgs))), "-F", os.path.join(B, "resources.ap_.%d" % os.getpid()), "-m", "-J", gen]
    run(cmd)
    strip_comments(gen)
    os.replace(os.path.join(B, "resources.ap_.%d" % os.getpid()), os.path.join(B, "resources.ap_"))
    old = os.path.join(B, "gen.old.%d" % os.getpid())
    if os.path.isdir(os.path.join(B, "gen")):
        os.rename(os.path.join(B, "gen"), old)
    os.rename(gen, os.path.join(B, "gen"))
    shutil.rmtree(old, ignore_errors=True)
    cfg = os.path.join(B, "test-config", "com", "android", "tools")
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.alleno.captain\n"
                % (os.path.join(B, "resources.ap_"), os.path.join(ROOT, "src", "main", "AndroidManifest.xml")))


if __name__ == "__main__":
    main()
