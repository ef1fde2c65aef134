/**
 * Forwards the command-line arguments unchanged to
 * ru.fentetec.platform.ddl2hbm.runner.recompile.main.
 */
public class recompile {

    public static void main(String[] args) {
        ru.fentetec.platform.ddl2hbm.runner.recompile.main(args);
    }
}
