package ru.fentetec.platform.vfs;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jboss.vfs.VFSUtils;
import org.jboss.vfs.VirtualFile;
import org.jboss.vfs.VisitorAttributes;
import org.jboss.vfs.util.SuffixMatchFilter;

public class VFSAssistant {

    private static final String JAR_FILE_EXTENSION = ".jar";

    /*
     * Берём корневую директорию приложения (родителя родителя переданного объекта) и собираем
     * абсолютные пути jar файлов в ней. Если найденный по расширению jar элемент оказался папкой,
     * вместо него добавляются все файлы с расширением jar из её родительской папки.
     */
    public static ArrayList<String> getPhysicalAbsolutPath(Object vfsObj) throws IOException {
        if (!(vfsObj instanceof VirtualFile)) {
            throw new RuntimeException(vfsObj.toString() + "not a virtual file");
        }
        VirtualFile vf = (VirtualFile) vfsObj;
        // vfsObj must have a grandparent; the search root is two levels up.
        vf = vf.getParent().getParent();
        SuffixMatchFilter jarFilter = new SuffixMatchFilter(Arrays.asList(JAR_FILE_EXTENSION), VisitorAttributes.RECURSE);
        // список элементов корня приложения с расширением jar
        List<VirtualFile> vfList = vf.getChildren(jarFilter);
        ArrayList<String> vfPath = new ArrayList<>();
        for (VirtualFile virtualFile : vfList) {
            File f = virtualFile.getPhysicalFile();
            // A directory named with .jar is replaced by every .jar file in its parent, matched
            // case-insensitively; siblings also found by the filter are then listed twice.
            if (f.isDirectory()) {
                File[] jars = f.getParentFile().listFiles((dir, name) -> name.toLowerCase().endsWith(".jar"));
                for (File jar : jars) {
                    vfPath.add(jar.getAbsolutePath());
                }
            } else {
                vfPath.add(f.getAbsolutePath());
            }
        }
        return vfPath;
    }

    /**
     * <p>
     *     Получаем физический путь к родителю объекта VFS приложения
     * </p>
     * @param vfsObj - VFS объект приложения, из которого необходимо получить физический путь
     * @return URI - в случае успеха - путь. В случае неудачи - null
     */
    public static URI getPhysicalPath(Object vfsObj) {
        try {
            // A non-VirtualFile argument also ends here with null.
            return VFSUtils.getPhysicalURI(((VirtualFile)vfsObj).getParent());
        } catch (Exception ignore) {
            return null;
        }
    }

    /**
     * @param vfsObj - VFS объект приложения, из которого необходимо получить физический путь
     * @param namespaceCorrect - окончание пути искомой родительской папки
     * @return URI, содержащий путь к папке с указанным namespace и всем его содержимым; null в случае неудачи
     */
    public static URI getPhysicalPathDir(Object vfsObj, String namespaceCorrect) {
        VirtualFile vf;
        try {
            // Climbs from the parent, so vfsObj itself is never tested. Without a matching
            // ancestor the walk passes the root, the resulting exception is caught and null is
            // returned.
            for (vf = ((VirtualFile)vfsObj).getParent(); !vf.asFileURI().toString().endsWith(namespaceCorrect); vf = vf.getParent()) ;
            // Materializes the whole subtree first, so the returned directory URI points at
            // complete contents on disk.
            materializeChildren(vf);
            return VFSUtils.getPhysicalURI(vf);
        } catch (Exception ignore) {
            return null;
        }
    }

    private static void materializeChildren(VirtualFile vf) throws IOException {
        if (vf.isDirectory()) {
            for (VirtualFile child : vf.getChildrenRecursively()) {
                child.getPhysicalFile();
            }
        }
    }

    /*
     * Обращается к физическому файлу каждого потомка директории, чтобы всё её содержимое
     * было доступно на диске.
     */
    public static void bypassingChildren(VirtualFile vf) {
        if (vf != null) {
            try {
                if (vf.isDirectory()) {
                    List<VirtualFile> childrenFiles = vf.getChildrenRecursively();
                    for(VirtualFile child:childrenFiles){
                        child.getPhysicalFile();
                    }
                }
            } catch (IOException e) {
                // After an I/O failure the remaining children are not visited.
                e.printStackTrace();
            }
        }
    }
}
