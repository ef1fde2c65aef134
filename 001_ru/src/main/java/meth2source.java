/**
 * Forwards the command-line arguments unchanged to
 * ru.fentetec.platform.ddl2hbm.runner.meth2source.main.
 */
public class meth2source {

    public static void main(String[] args) {
        ru.fentetec.platform.ddl2hbm.runner.meth2source.main(args);
    }
}
