#!/bin/bash
# Stands in for the Android Gradle plugin (run by exec-maven-plugin in generate-sources; input: target/aar-deps.txt).
set -euo pipefail; shopt -s nullglob
T=target A=target/aar fw=/usr/share/android-framework-res/framework-res.apk; export OUT=target/generated-sources/r
app=$(grep -o 'package="[^"]*"' src/main/AndroidManifest.xml | cut -d'"' -f2)
# 0. Sources: src/main/java less the files build-excluded.txt lists (kotlinc has no excludes), linked into target/src-main
rm -rf $T/src-main; mkdir -p $T/src-main; cp -rs "$PWD/src/main/java/." $T/src-main/; sed 's/#.*//' build-excluded.txt | while read -r f; do [ -z "$f" ] || rm -rf "$T/src-main/$f"; done
rm -rf "$A/app" "$OUT"; mkdir -p "$A/app" "$OUT" $T/classes $T/test-classes; cp -r src/main/res $A/app/; res=(-S $A/app/res); libs=()
# 1. AAR classes.jar + libs/*.jar -> target/classes (test scope: target/test-classes); res dirs -> aapt; R.txt -> library R
while IFS=: read -r g a _ v scope file; do
  d=$A/$g.$a; out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  if [ ! -f "$d/.done" ]; then unzip -qo "${file%% *}" -d "$d"; for j in "$d"/classes.jar "$d"/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -d "$out"; done; touch "$d/.done"; fi
  [ -d "$d/res" ] && res+=(-S "$d/res"); [ "$scope" = test ] && continue; p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && [ "$p" != "$app" ] && [ -s "$d/R.txt" ] && libs+=("$p=$d/R.txt")
done < <(grep -o '[^ ]*:aar:[^ ]*' $T/aar-deps.txt)
# 2. Manifest for aapt + Robolectric: the app's plus all AARs' <activity> entries (e.g. ui-test-manifest's ComponentActivity)
perl -0777 -e 'my ($app, $pkg, @libs) = @ARGV; open my $h, "<", $app or die; my $m = <$h>; my $acts = "";
  for my $f (@libs) { open my $l, "<", $f or die; my $x = <$l> =~ s/<!--.*?-->//gsr; my ($p) = $x =~ /package="([^"]+)"/;
    for my $a ($x =~ m{(<activity\b[^>]*/>|<activity\b.*?</activity>)}gs) { $a =~ s/\s+tools:\w+="[^"]*"//g;
      $a =~ s/\$\{applicationId\}/$pkg/g; $a =~ s/android:name="\./android:name="$p./; $acts .= "        $a\n" } }
  $m =~ s{</application>}{$acts    </application>}; print $m' src/main/AndroidManifest.xml "$app" $A/*.*/AndroidManifest.xml > $A/app/AndroidManifest.xml
# 3. aapt v1 + API-29 framework-res reject some aapt2-era resources: drop -v30+ dirs and android: attrs API 29 lacks (android:lStar..),
# inline <macro>s, <id> -> <item type="id">, unit-less/% <dimen> -> float/fraction item, no format= on android: attrs, forward @id/ -> @+id/
find "$A" -path '*/res/*-v[3-9][0-9]' -type d -prune -exec rm -rf {} +
export FW_ATTRS=$(aapt dump resources $fw | sed -n 's/.* android:attr\/\([A-Za-z0-9_]*\): flags=0x40000000/\1/p')
find "$A" -name '*.xml' \( -path '*/res/*' -o -path "$A/app/*" \) -print0 | perl -0777 -e '
  my (%m, %txt); my %fw = map { $_ => 1 } split /\s+/, $ENV{FW_ATTRS}; my @files = split /\0/, <STDIN>;
  for my $f (@files) { open my $h, "<", $f or die; $txt{$f} = <$h>; $m{$1} = $2 while $txt{$f} =~ /<macro name="([^"]+)">([^<]*)<\/macro>/g }
  for my $k (keys %m) { $m{$k} =~ s{\@macro/([\w.]+)}{$m{$1}}g for 1 .. 5 }
  for my $f (@files) { local $_ = $txt{$f}; s{\s*<macro name="[^"]+">[^<]*</macro>}{}g; s{\@macro/([\w.]+)}{$m{$1}}g;
    s{<attr name="android:(\w+)"[^>]*/>}{$fw{$1} ? $& : ""}ge; s{<item name="android:(\w+)">[^<]*</item>}{$fw{$1} ? $& : ""}ge;
    s{\sandroid:(\w+)="[^"]*"}{$fw{$1} ? $& : ""}ge; s{<id name=}{<item type="id" name=}g;
    s{<dimen name="([^"]+)">\s*(-?[\d.]+)\s*</dimen>}{<item name="$1" type="dimen" format="float">$2</item>}g;
    s{<dimen name="([^"]+)">\s*([\d.]+%p?)\s*</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;
    s{<attr format="[^"]*" name="(android:\w+)"}{<attr name="$1"}g; s{"\@id/}{"\@+id/}g unless $f =~ m{/values[^/]*/};
    if ($_ ne $txt{$f}) { open my $w, ">", $f or die; print $w $_ } }'
aapt package -f -m --auto-add-overlay --no-version-vectors --custom-package us.zoom.videomeetings --extra-packages us.zoom.prism -M $A/app/AndroidManifest.xml "${res[@]}" -I $fw -J "$OUT" \
  --output-text-symbols $T -F $T/app.ap_ 2> >(grep -v 'has no default translation' >&2)  # 4. R.java (us.zoom.videomeetings, us.zoom.prism), target/R.txt, app.ap_ (app res wins)
# 5. Library R classes as AGP makes them: each library's own symbols (its R.txt) with the app's ids (target/R.txt);
# styleables keep framework attr ids (e.g. android:lStar, dropped from aapt's copy) and are re-sorted by id.
perl -e 'my (%id, %files); open my $h, "<", shift @ARGV or die; while (<$h>) { $id{"$1 $2"} = $3 if /^int (\w+) (\w+) (0x\w+)/ }
  for (@ARGV) { my ($p, $t) = split /=/; push @{ $files{$p} }, $t }
  for my $pkg (sort keys %files) { my (%cls, %sty); for my $txt (@{ $files{$pkg} }) { open my $r, "<", $txt or die; my ($s, @fw); while (<$r>) {
      if (/^int\[\] styleable (\w+) \{(.*)\}/) { my $ids = $2; $s = $1; @fw = map { hex s/\s//gr } split /,/, $ids; $sty{$s} = {}; next }
      my ($type, $name, $v) = /^int (\w+) (\w+) (\w+)/ or next;
      if ($type eq "styleable") { my $at = substr($name, length($s) + 1); $sty{$s}{$at} = $fw[$v] && $fw[$v] < 0x7f000000 ? $fw[$v] : hex($id{"attr $at"} // 0) }
      else { $cls{$type}{$name} = $id{"$type $name"} // 0 } } }
    my $j = "package $pkg;\n\npublic final class R {\n";
    for my $t (sort keys %cls) { $j .= "  public static final class $t {\n" . join("", map { "    public static int $_ = $cls{$t}{$_};\n" } sort keys %{ $cls{$t} }) . "  }\n" }
    $j .= "  public static final class styleable {\n"; for my $s (sort keys %sty) { my @a = sort { $sty{$s}{$a} <=> $sty{$s}{$b} } keys %{ $sty{$s} };
      $j .= "    public static int[] $s = { " . join(", ", map { sprintf "0x%x", $sty{$s}{$_} } @a) . " };\n"; $j .= "    public static int ${s}_$a[$_] = $_;\n" for 0 .. $#a }
    (my $dir = "$ENV{OUT}/$pkg") =~ s{\.}{/}g; system("mkdir", "-p", $dir); open my $o, ">", "$dir/R.java" or die; print $o "$j  }\n}\n" }' $T/R.txt "${libs[@]}"

