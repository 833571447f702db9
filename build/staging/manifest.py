#!/usr/bin/env python3
"""Declares every compiled Activity/Service/Receiver (and MyApplication) in ROOT/src/main/AndroidManifest.xml."""
import os, re, subprocess, sys
root = os.environ.get('ROOT') or os.path.abspath(os.path.join(os.path.dirname(__file__), '..', '..')); os.chdir(root)
M2 = os.path.expanduser('~/.m2/repository')
cp = f'{M2}/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar:target/android/android-libs.jar'
out = subprocess.run(['java', os.path.join(os.path.dirname(os.path.abspath(__file__)), 'Components.java'), 'build/app/target/classes', cp], capture_output=True, text=True, check=True).stdout
comps = sorted(l.split() for l in out.splitlines() if l.strip())
SPLASH = 'com.synotia.suishenxing.activity.SplashActivity'
# activities that set their own Toolbar as the action bar (directly or through their fragments)
NO_ACTION_BAR = {'com.kw.crop.SkewCropActivity', 'com.synotia.suishenxing.activity.dhzz.DhzzMainActivity',
                 'com.synotia.suishenxing.activity.InvestigationActivity',
                 'com.synotia.suishenxing.activity.ApprovalListActivity'}
lines = []
for kind, name in sorted(comps, key=lambda c: (c[0] != 'activity', c[1])):
    if kind == 'application': continue
    if name == SPLASH:
        lines.append(f'''        <activity android:name="{name}" android:exported="true" android:theme="@style/AppTheme.NoActionBar">
            <intent-filter>
                <action android:name="android.intent.action.MAIN" />
                <category android:name="android.intent.category.LAUNCHER" />
            </intent-filter>
            <intent-filter>
                <action android:name="android.intent.action.VIEW" />
                <category android:name="android.intent.category.DEFAULT" />
                <category android:name="android.intent.category.BROWSABLE" />
                <data android:scheme="geoapp" />
                <data android:scheme="rong" />
            </intent-filter>
        </activity>''')
    else:
        theme = ' android:theme="@style/AppTheme.NoActionBar"' if name in NO_ACTION_BAR else ''
        if name == 'com.synotia.suishenxing.activity.MainActivity':
            theme += ' android:launchMode="singleTask"'  # links arrive through onNewIntent
        lines.append(f'        <{kind} android:name="{name}" android:exported="false"{theme} />')
m = open('src/main/AndroidManifest.xml').read()
m = re.sub(r'(<!-- COMPONENTS-BEGIN -->\n).*?(\s*<!-- COMPONENTS-END -->)', lambda x: x.group(1) + '\n'.join(lines) + ('\n' if lines else '') + x.group(2).lstrip('\n'), m, flags=re.S)
apps = [n for k, n in comps if k == 'application' and n.endswith('.MyApplication')]
m = re.sub(r'<application\n(        android:name="[^"]*"\n)?', '<application\n' + (f'        android:name="{apps[0]}"\n' if apps else ''), m)
open('src/main/AndroidManifest.xml', 'w').write(m)
print(f'{len(lines)} components' + (f', application {apps[0]}' if apps else ''))
