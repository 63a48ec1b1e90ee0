#!/bin/bash
# Starts the Eclipse IDE workbench with com.ti.dvt.uia and its stand-in bundle (built when missing):
#   ./start.sh [workspace] [-Dname=value ...] [Eclipse options, such as -debug <options file>]
# EXTRA_BUNDLES may name more bundle jars to install.
root=$(cd "$(dirname "$0")" && pwd)
workspace=$root/target/workspace
case $1 in -*|"") ;; *) workspace=$1; shift ;; esac
jvm=(); eclipse=()
for arg in "$@"; do
  case $arg in -D*) jvm+=("$arg") ;; *) eclipse+=("$arg") ;; esac
done
ls "$root"/target/bundles/com.ti.dvt.uia-*.jar >/dev/null 2>&1 ||
  (cd "$root" && mvn -q -B package -DskipTests) || exit 1

config=$(mktemp -d)
bundles=
for jar in /usr/lib/eclipse/plugins/*.jar \
    /usr/share/java/{batik-css,batik-util,batik-i18n,batik-gui-util,xml-apis-ext,atinject-jsr330-api}.jar \
    /usr/share/java/{geronimo-annotation-1.3-spec,commons-jxpath,jna,jna-platform,icu4j,xz}.jar \
    "$root"/target/bundles/*.jar $EXTRA_BUNDLES; do
  case ${jar##*/} in
    org.eclipse.osgi_*|org.eclipse.equinox.launcher_*) continue ;;
    org.apache.felix.scr*|org.eclipse.equinox.common_*) start=@2:start ;;
    org.eclipse.core.runtime_*|org.eclipse.equinox.event_*|com.ti.dvt.uia-*) start=@start ;;
    *) start= ;;
  esac
  bundles+=,reference\\:file\\:$jar$start
done
cat > "$config/config.ini" <<EOF
osgi.bundles=${bundles#,}
osgi.bundles.defaultStartLevel=4
eclipse.application=org.eclipse.ui.ide.workbench
EOF
java "${jvm[@]}" -jar /usr/share/java/equinox-launcher.jar -install /usr/lib/eclipse -configuration "$config" -data "$workspace" \
  -consoleLog "${eclipse[@]}"
status=$?
rm -rf "$config"
exit $status
