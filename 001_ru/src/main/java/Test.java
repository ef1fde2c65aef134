/**
 * Forwards the command-line arguments unchanged to ru.fentetec.platform.ddl2hbm.runner.Test.main.
 */
public class Test {

    public static void main(String[] args) {
        ru.fentetec.platform.ddl2hbm.runner.Test.main(args);
    }
}
