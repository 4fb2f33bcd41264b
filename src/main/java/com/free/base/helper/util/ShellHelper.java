/*
 * Starts a sh process, or su when root is asked for, writes the command and an exit to its
 * standard input, then reads all of standard output, then all of standard error, and waits for the
 * exit code. Any exception along the way becomes a result with exit code -1, empty output and the
 * exception's message as error output.
 */
package com.free.base.helper.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;

/**
 * Runs a shell command and collects its exit code and output.
 */
public final class ShellHelper {
    private ShellHelper() {
    }

    public static class ShellResult {
        public int exitCode;
        public String output;
        public String errorOutput;

        public ShellResult(int exitCode, String output, String errorOutput) {
            this.exitCode = exitCode;
            this.output = output;
            this.errorOutput = errorOutput;
        }
    }

    public static ShellResult execute(String command, boolean root) {
        try {
            // With root the command goes to su, so it runs only where su can be started; if exec
            // fails, the catch below reports the failure.
            Process process = Runtime.getRuntime().exec(root ? "su" : "sh");
            try (DataOutputStream os = new DataOutputStream(process.getOutputStream())) {
                os.write(command.getBytes());
                // The trailing exit ends the shell after the command, so the reads below reach end
                // of stream and waitFor can return.
                os.writeBytes("\nexit\n");
                os.flush();
            }
            String out = read(process.getInputStream());
            String err = read(process.getErrorStream());
            return new ShellResult(process.waitFor(), out, err);
        } catch (Exception e) {
            return new ShellResult(-1, "", String.valueOf(e.getMessage()));
        }
    }

    private static String read(java.io.InputStream in) throws java.io.IOException {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined with a newline between them and none at the end, so output with
                // no lines gives an empty string.
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(line);
            }
        }
        return sb.toString();
    }
}
