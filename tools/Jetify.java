// Build step (run by tools/android-res.sh): ARouter 1.5.2 refers to android.support classes; this points
// those references at their androidx counterparts in the unpacked class files, as jetifier would.
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Jetify {
    public static void main(String[] args) throws Exception {
        // Keys and values are internal names with slashes, the form SimpleRemapper matches; only
        // these six classes are renamed, and any other android.support reference is left as it is.
        Map<String, String> map = new HashMap<>();
        map.put("android/support/v4/app/Fragment", "androidx/fragment/app/Fragment");
        map.put("android/support/v4/app/ActivityCompat", "androidx/core/app/ActivityCompat");
        map.put("android/support/v4/app/ActivityOptionsCompat", "androidx/core/app/ActivityOptionsCompat");
        map.put("android/support/annotation/NonNull", "androidx/annotation/NonNull");
        map.put("android/support/annotation/Nullable", "androidx/annotation/Nullable");
        map.put("android/support/annotation/RequiresApi", "androidx/annotation/RequiresApi");
        List<Path> classes;
        // Takes every .class file under the directory given as the first argument; the list is
        // collected and the walk closed before any file is rewritten.
        try (Stream<Path> walk = Files.walk(Paths.get(args[0]))) {
            classes = walk.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
        }
        for (Path p : classes) {
            ClassReader reader = new ClassReader(Files.readAllBytes(p));
            // With flags 0 the writer computes no stack sizes or frames; the remapped ones read
            // from the class are written back.
            ClassWriter writer = new ClassWriter(0);
            reader.accept(new ClassRemapper(writer, new SimpleRemapper(map)), 0);
            // Each class is overwritten in place, so a second run finds none of the mapped names
            // left to change.
            Files.write(p, writer.toByteArray());
        }
    }
}
