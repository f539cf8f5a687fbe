// Build step run by gmavenplus at `initialize`: makes the resolved AAR dependencies usable by Maven
// (classes.jar on the classpaths, placeholders off them) and runs Debian's aapt to generate the R classes
// and the resource apk that Robolectric reads.
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.util.zip.ZipFile

def base = project.basedir
def target = new File(project.build.directory)
def aarsDir = new File(target, 'aars')
def placeholder = new File(base, 'src/build/empty.jar').canonicalFile
def frameworkRes = '/usr/share/android-framework-res/framework-res.apk'

def handler = { boolean onClasspath ->
    def h = new DefaultArtifactHandler('jar')
    h.addedToClasspath = onClasspath
    h.language = 'java'
    h
}

// Framework attributes aapt v1 knows; newer ones declared in AAR resources are dropped.
def knownAttrs = new File(target, 'framework-attrs.txt')
if (!knownAttrs.exists()) {
    target.mkdirs()
    def out = ['aapt', 'dump', 'resources', frameworkRes].execute().text
    knownAttrs.text = (out =~ /android:attr\/(\w+):/).collect { it[1] }.unique().join('\n')
}
def attrs = knownAttrs.readLines() as Set

def unpack = { File aar, File dir ->
    def stamp = new File(dir, '.stamp')
    def key = "${aar.length()}:${aar.lastModified()}"
    if (stamp.exists() && stamp.text == key) return
    dir.deleteDir(); dir.mkdirs()
    new ZipFile(aar).withCloseable { zip ->
        zip.entries().each { e ->
            def f = new File(dir, e.name)
            if (e.directory) { f.mkdirs(); return }
            f.parentFile.mkdirs()
            f.withOutputStream { it << zip.getInputStream(e) }
        }
    }
    def res = new File(dir, 'res')
    if (res.isDirectory()) res.eachDirMatch(~/values.*/) { vd ->
        vd.eachFileMatch(~/.*\.xml/) { f ->
            def t = f.getText('UTF-8')
            def n = t.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item name="$1" type="id"/>')
                    .replaceAll(/<attr\s+[^>]*?name="android:(\w+)"[^>]*\/>/) { all, name -> attrs.contains(name) ? all.replaceAll(/\s+format="[^"]*"/, '') : '' }
            if (n != t) f.setText(n, 'UTF-8')
        }
    }
    stamp.text = key
}

def resDirs = []
def packages = []
def extra = []
project.artifacts.each { a ->
    if (a.type == 'aar' && a.file?.name?.endsWith('.aar')) {
        def dir = new File(aarsDir, "${a.groupId}_${a.artifactId}")
        unpack(a.file, dir)
        def classes = new File(dir, 'classes.jar')
        if (classes.exists()) {
            a.file = classes
            a.artifactHandler = handler(true)
        } else {
            a.file = placeholder
            a.artifactHandler = handler(false)
        }
        def libs = new File(dir, 'libs')
        if (libs.isDirectory()) libs.eachFileMatch(~/.*\.jar/) { jar ->
            def x = new org.apache.maven.artifact.DefaultArtifact(a.groupId, a.artifactId + '-' + jar.name - '.jar', a.version, a.scope, 'jar', null, handler(true))
            x.file = jar
            extra << x
        }
        def res = new File(dir, 'res')
        def rtxt = new File(dir, 'R.txt')
        def hasRes = res.isDirectory() && res.list().length > 0
        if (hasRes) resDirs << res.path
        if (hasRes || (rtxt.exists() && rtxt.length() > 0)) {
            def m = new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/
            if (m.find()) packages << m.group(1)
        }
    } else if (a.file?.canonicalFile == placeholder) {
        a.artifactHandler = handler(false)
    }
}
if (extra) {
    def field = org.apache.maven.project.MavenProject.getDeclaredField('resolvedArtifacts')
    field.accessible = true
    field.get(project).addAll(extra)
    project.artifacts.addAll(extra)
}

// R classes and the resource apk
def gen = new File(target, 'generated-sources/r')
gen.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', new File(base, 'src/main/AndroidManifest.xml').path, '-I', frameworkRes,
           '-S', new File(base, 'src/main/res').path]
resDirs.each { cmd += ['-S', it] }
packages = packages.unique() - 'com.brinetia.hex'
if (packages) cmd += ['--extra-packages', packages.join(':')]
cmd += ['-J', gen.path, '-F', new File(target, 'resources.ap_').path]
def proc = cmd.execute()
def err = new StringBuffer()
proc.consumeProcessErrorStream(err)
proc.inputStream.text
if (proc.waitFor() != 0) throw new RuntimeException("aapt failed:\n" + err)
project.addCompileSourceRoot(gen.path)
project.addCompileSourceRoot(new File(base, 'stubs').path)
