/**
 * Forwards the command-line arguments unchanged to
 * ru.fentetec.platform.ddl2hbm.runner.source2class.main.
 */
public class source2class {

    public static void main(String[] args) {
        ru.fentetec.platform.ddl2hbm.runner.source2class.main(args);
    }
}
