#!/usr/bin/env python3
"""Build step run by Maven (exec-maven-plugin, generate-sources).

Unpacks every AAR that maven-dependency-plugin listed in target/aars.txt, puts
their classes into target/classes, makes their resources readable by Debian's
aapt v1, and runs aapt over the app's and the libraries' resources. It writes
R.java for com.bravovo, app.resource.ids (ViewIds names R.id there) and every library package (target/generated-sources/r)
and the resource package Robolectric loads (target/aapt/resources.ap_).

usage: android_resources.py TARGET_DIR FRAMEWORK_RES_APK
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile
import xml.etree.ElementTree as ET

ANDROID_NS = 'http://schemas.android.com/apk/res/android'
NEW_API_FOLDER = re.compile(r'^res/[a-z]+(-[^/]*)?-v3[1-6]/')


def unpack(aar, dest, classes_dir):
    if os.path.isdir(dest):
        return
    os.makedirs(dest)
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name.endswith('/') or NEW_API_FOLDER.match(name):
                continue
            z.extract(name, dest)
    jars = [os.path.join(dest, 'classes.jar')]
    libs = os.path.join(dest, 'libs')
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith('.jar')]
    for jar in jars:
        if os.path.isfile(jar):
            with zipfile.ZipFile(jar) as z:
                for name in z.namelist():
                    # .kotlin_module files let kotlinc find the libraries' top-level functions
                    if name.endswith('.class') or name.endswith('.kotlin_module'):
                        z.extract(name, classes_dir)
    fix_values(os.path.join(dest, 'res'))


def fix_values(res):
    """aapt v1 rejects some values written for aapt2: rewrite them."""
    if not os.path.isdir(res):
        return
    ET.register_namespace('android', ANDROID_NS)
    ET.register_namespace('tools', 'http://schemas.android.com/tools')
    ET.register_namespace('xliff', 'urn:oasis:names:tc:xliff:document:1.2')
    for folder in os.listdir(res):
        if not folder.startswith('values'):
            continue
        for f in os.listdir(os.path.join(res, folder)):
            path = os.path.join(res, folder, f)
            tree = ET.parse(path)
            changed = False
            for el in list(tree.getroot()):
                if el.tag == 'id':
                    el.tag = 'item'
                    el.set('type', 'id')
                    el.text = None
                    changed = True
                elif el.tag == 'dimen' and el.text and '%' in el.text:
                    el.tag = 'item'
                    el.set('type', 'dimen')
                    changed = True
                elif el.tag == 'declare-styleable':
                    seen = set()
                    for attr in list(el):
                        name = attr.get('name')
                        if name in seen:
                            el.remove(attr)
                            changed = True
                            continue
                        seen.add(name)
                        if name and name.startswith('android:') and attr.get('format'):
                            del attr.attrib['format']
                            changed = True
            if changed:
                tree.write(path, encoding='utf-8', xml_declaration=True)


def package_of(aar_dir):
    manifest = os.path.join(aar_dir, 'AndroidManifest.xml')
    if not os.path.isfile(manifest):
        return None
    return ET.parse(manifest).getroot().get('package')


def needs_r(aar_dir):
    rtxt = os.path.join(aar_dir, 'R.txt')
    return not os.path.isfile(rtxt) or os.path.getsize(rtxt) > 0


def declared_ids(res_dirs, out_dir):
    """aapt v1 fails on @id/x used before its @+id/x in another file: declare them all."""
    ids = set()
    for res in res_dirs:
        for folder in os.listdir(res):
            if not (folder.startswith('layout') or folder.startswith('menu')):
                continue
            for f in os.listdir(os.path.join(res, folder)):
                with open(os.path.join(res, folder, f), encoding='utf-8', errors='replace') as fh:
                    ids.update(re.findall(r'@\+id/([A-Za-z0-9_.]+)', fh.read()))
    values = os.path.join(out_dir, 'values')
    os.makedirs(values, exist_ok=True)
    with open(os.path.join(values, 'generated_ids.xml'), 'w') as fh:
        fh.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for name in sorted(ids):
            fh.write('  <item type="id" name="%s"/>\n' % name)
        fh.write('</resources>\n')


def main():
    target, framework = sys.argv[1], sys.argv[2]
    base = os.path.dirname(os.path.abspath(target))
    with open(os.path.join(target, 'aars.txt')) as fh:
        aars = [a for a in fh.read().strip().split(os.pathsep) if a]
    classes = os.path.join(target, 'classes')
    os.makedirs(classes, exist_ok=True)
    res_dirs, packages = [], []
    for aar in aars:
        dest = os.path.join(target, 'aars', os.path.basename(aar)[:-4])
        unpack(aar, dest, classes)
        res = os.path.join(dest, 'res')
        if os.path.isdir(res):
            res_dirs.append(res)
        pkg = package_of(dest)
        if pkg and needs_r(dest) and pkg not in packages and pkg != 'com.bravovo':
            packages.append(pkg)
    app_res = os.path.join(base, 'src', 'main', 'res')
    generated = os.path.join(target, 'generated-res')
    declared_ids([app_res] + res_dirs, generated)
    r_dir = os.path.join(target, 'generated-sources', 'r')
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    os.makedirs(os.path.join(target, 'aapt'), exist_ok=True)
    os.makedirs(os.path.join(target, 'tmp'), exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(base, 'src', 'main', 'AndroidManifest.xml'),
           '-I', framework, '-J', r_dir,
           '-F', os.path.join(target, 'aapt', 'resources.ap_'),
           '--extra-packages', ':'.join(packages + ['app.resource.ids']), '-S', app_res]
    for res in res_dirs:
        cmd += ['-S', res]
    cmd += ['-S', os.path.join(generated)]
    assets = os.path.join(base, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    sys.exit(subprocess.call(cmd))


if __name__ == '__main__':
    main()
