/**
 * Forwards the command-line arguments unchanged to
 * ru.fentetec.platform.ddl2hbm.runner.resource2resource.main.
 */
public class resource2resource {

    public static void main(String[] args) {
        ru.fentetec.platform.ddl2hbm.runner.resource2resource.main(args);
    }
}
