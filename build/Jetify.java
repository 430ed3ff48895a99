/*
 * Runs the jetifier over each AAR path given as an argument, one at a time. A single Processor
 * built from the default config writes a rewritten copy next to each input, and that copy then
 * replaces the input by rename.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.Collections;

/**
 * Rewrites the old support-library references of the given AARs to AndroidX, in place.
 * Run by build/android-resources.sh as a single-file program on the antrun plugin's class path.
 */
public class Jetify {
    public static void main(String[] args) {
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null);
        for (String name : args) {
            // For "lib.aar" the copy goes to "lib.aar.jetified" in the same directory, so the
            // rename stays on one file system.
            File in = new File(name), out = new File(name + ".jetified");
            processor.transform2(Collections.singleton(new FileMapping(in, out)), true, false);
            // A failed rename throws, leaving the remaining arguments unprocessed and the
            // .jetified copy on disk.
            if (!out.renameTo(in)) {
                throw new IllegalStateException("could not replace " + in);
            }
        }
    }
}
