/**
 * Prints all arguments joined by spaces, then prints args[1]. It passes the whole array to the
 * main of whichever of meth2source, source2class, resource2resource, AppCompileLogParser or
 * meta2metamodel has a simple name matching args[1], ignoring case; any other value, such as
 * "recompile", falls through to meta2class. At least two arguments are required, because args[1]
 * is read unchecked.
 */
public class runner {

    public static void main(String args[]) {
        String argv = "";
        for (int i = 0; i < args.length; i++) {
            argv += args[i] + " ";
        }
        System.out.println("Запуск runner с параметрами " + argv);

        System.out.println(args[1]);
        if (meth2source.class.getSimpleName().equalsIgnoreCase(args[1])) {
            meth2source.main(args);
        } else if (source2class.class.getSimpleName().equalsIgnoreCase(args[1])) {
            source2class.main(args);
        } else if (resource2resource.class.getSimpleName().equalsIgnoreCase(args[1])) {
            resource2resource.main(args);
        } else if (AppCompileLogParser.class.getSimpleName().equalsIgnoreCase(args[1])) {
            AppCompileLogParser.main(args);
        } else if (meta2metamodel.class.getSimpleName().equalsIgnoreCase(args[1])) {
            meta2metamodel.main(args);
        } else {
            meta2class.main(args);
        }
    }
}
