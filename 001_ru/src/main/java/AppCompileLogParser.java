/**
 * Forwards the command-line arguments unchanged to
 * ru.fentetec.platform.ddl2hbm.runner.AppCompileLogParser.main.
 */
public class AppCompileLogParser {

    public static void main(String[] args) {
        ru.fentetec.platform.ddl2hbm.runner.AppCompileLogParser.main(args);
    }
}
