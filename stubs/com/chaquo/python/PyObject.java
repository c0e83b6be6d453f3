// Stand-in for Chaquopy's com.chaquo.python.PyObject: a module whose functions run in Debian's real
// /usr/bin/python3, or a call's result, held as Python's str() of it. The module is imported from
// the folder named by the system property "python.path" (default src/main/python, relative to the
// working directory); the arguments go to Python as JSON.
package com.chaquo.python;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONArray;

public class PyObject {
    private static final String RUNNER = String.join("\n",
            "import importlib, json, sys",
            "sys.path.insert(0, sys.argv[1])",
            "out, sys.stdout = sys.stdout, sys.stderr",
            "try:",
            "    r = getattr(importlib.import_module(sys.argv[2]), sys.argv[3])(*json.loads(sys.argv[4]))",
            "except BaseException as e:",
            "    out.write(type(e).__name__ + ': ' + str(e))",
            "    sys.exit(1)",
            "out.write(str(r))");

    private final String module;
    private final String text;

    PyObject(String module, String text) {
        this.module = module;
        this.text = text;
    }

    public PyObject callAttr(String name, Object... args) {
        String path = System.getProperty("python.path", "src/main/python");
        ProcessBuilder builder = new ProcessBuilder("/usr/bin/python3", "-c", RUNNER, path, module, name,
                new JSONArray(Arrays.asList(args)).toString());
        builder.environment().put("PYTHONIOENCODING", "utf-8");
        builder.redirectError(ProcessBuilder.Redirect.INHERIT);
        try {
            Process process = builder.start();
            String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (process.waitFor() != 0) {
                throw new PyException(output);
            }
            return new PyObject(null, output);
        } catch (IOException | InterruptedException e) {
            throw new PyException(e.toString());
        }
    }

    @Override
    public String toString() {
        return text;
    }
}
