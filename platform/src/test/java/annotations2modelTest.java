/*
 * Runs annotations2model.main for one package into a temporary file, then checks the model's first
 * line and two routine blocks. The file is read as UTF-8 and its lines are expected to end with
 * CRLF.
 */
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * annotations2model writes the IDE model file of the packages that carry @PackageImplementation.
 */
public class annotations2modelTest {

    @Test
    public void writesModelOfAnnotatedPackages() throws Exception {
        File out = File.createTempFile("oracle", ".dbi");
        annotations2model.main(new String[] {"-c", "ru.fentetec.platform.business.runtime.oracle", "-f", out.getPath()});
        String model = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        assertTrue(model.startsWith("CLASS name=DBI#API,aggregate=STRUCTURE,fullname=REJJI0FQSQ==,kernel=0,entity=TYPE\r\n"));
        assertTrue(model.contains("METH id=DBMS_RANDOM,name=DBMS_RANDOM,flag=L,fullname=REJNU19SQU5ET00=\r\nFUNC name=VALUE,id=VALUE,res.case=,res.base=NUMBER\r\n"));
        assertTrue(model.contains("PROC name=PURGE,id=PURGE\r\nPARAM name=PIPENAME,dir=IN,type.case=,type.base=STRING\r\n"));
        // The file is deleted only after all assertions pass, so a failing run leaves it in the
        // temporary directory.
        out.delete();
    }
}
