/*
 * Compiles Java source held in strings in memory and uses the result, covering a successful build
 * reached through an interface and a failed build's diagnostics. The compiler helper registers one
 * source with the running JVM's class path and this test class's loader. Each test then either
 * creates an instance or compiles a class by its name.
 */
package ru.fentetec.platform.compiler.java.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.function.Supplier;

import org.junit.Test;

/**
 * As the dynamic PL/Plus provider does: Java text generated at run time is compiled in memory with
 * the class path of the application and an instance of the class is made through its interface.
 */
public class StringSourceCompilerTest {

    private static StringSourceCompiler compiler(String source) {
        CompilerOptions options = new CompilerOptions();
        options.setClasspath(System.getProperty("java.class.path"));
        StringSourceCompiler compiler = new StringSourceCompiler(StringSourceCompilerTest.class.getClassLoader(), options);
        // addSource must accept the source, or the test stops here before any compiling.
        assertTrue(compiler.addSource(new StringSource(source)));
        return compiler;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void generatedClassIsCompiledAndMadeThroughItsInterface() throws Exception {
        StringSourceCompiler compiler = compiler("package gen.dplp;\n"
                + "public class Answer implements java.util.function.Supplier<String> {\n"
                + "  class Part { String text() { return \"4\" + \"2\"; } }\n"
                + "  public String get() { return new Part().text(); }\n"
                + "}\n");
        // The instance is used only through Supplier, so the test needs no compile-time reference
        // to the generated class.
        Supplier<String> answer = compiler.createInstance("gen.dplp.Answer", Supplier.class);
        assertEquals("42", answer.get());
    }

    @Test
    public void compileErrorCarriesTheDiagnostics() throws Exception {
        // Assigning a String to an int field makes javac report incompatible types, the phrase the
        // test searches the diagnostics for.
        StringSourceCompiler compiler = compiler("package gen.dplp;\npublic class Broken { int x = \"text\"; }\n");
        try {
            compiler.compileClass("gen.dplp.Broken");
            fail("the source does not compile");
        } catch (CompilerException e) {
            String text = CompilerException.diagnosticToString(e.getDiagnostics());
            assertTrue(text, text.contains("incompatible types"));
        }
    }
}
