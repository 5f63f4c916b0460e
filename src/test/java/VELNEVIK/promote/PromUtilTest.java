package VELNEVIK.promote;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Promotion finds the apps a page refers to, so they are promoted with it. */
class PromUtilTest {

    @Test
    void aReferenceThatIsNoAppSkipsOnlyItself(@TempDir Path dir) throws Exception {
        Path page = dir.resolve("I00010s.html");
        Files.writeString(page, "<!-- import:img/logo.png:end --> <!-- import:LIB1.I00020s:end -->");
        List<AppUsed> used = new PromUtil(7).appsInHtml(page.toString(), "LIB2");
        assertEquals(List.of("LIB1.I00020s"), used.stream().map(String::valueOf).toList());
    }
}
