/*
 * Stand-in for the desktop test workbench, a host program that commands devices and is not
 * rebuilt here. A small HTTP server on 127.0.0.1 that speaks the runtime's side of the protocol
 * (see README.md): it serves a given test script file for startTestSuite and the given next-steps
 * files in turn for nextStep (then none), stores each zip and log message it receives in an
 * output folder, and prints one line for each request.
 *
 * java stubs/workbench/StandInWorkbench.java <port> <output folder> <script.json> [next-steps.json ...]
 */
package workbench;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StandInWorkbench {
	private final HttpServer server;
	private final File output;
	private final byte[] script;
	private final List<byte[]> nextSteps = new ArrayList<>();
	private int results;
	private int rmResults;

	public StandInWorkbench(int port, File output, File script, List<File> nextSteps) throws IOException {
		this.output = output;
		this.script = Files.readAllBytes(script.toPath());
		for (File file : nextSteps) {
			this.nextSteps.add(Files.readAllBytes(file.toPath()));
		}
		output.mkdirs();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/moeb/service/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String action = parameter(query, "action");
		byte[] body = readAll(exchange.getRequestBody());
		byte[] answer = new byte[0];
		int code = 200;
		String line;
		if ("startTestSuite".equals(action)) {
			answer = script;
			line = "start test " + parameter(query, "test_uid") + ": script sent";
		} else if ("nextStep".equals(action)) {
			File zip = new File(output, "result" + (++results) + ".zip");
			Files.write(zip.toPath(), body);
			if (!nextSteps.isEmpty()) {
				answer = nextSteps.remove(0);
				line = "next step: stored " + zip + ", next steps sent";
			} else {
				line = "next step: stored " + zip + ", test over";
			}
		} else if ("rmResult".equals(action)) {
			File zip = new File(output, "rm-result" + (++rmResults) + ".zip");
			Files.write(zip.toPath(), body);
			line = "resource monitoring: stored " + zip;
		} else if ("log".equals(action)) {
			Files.write(new File(output, "log.txt").toPath(), Arrays.asList(new String(body, StandardCharsets.UTF_8)),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			line = "log: " + new String(body, StandardCharsets.UTF_8);
		} else {
			code = 404;
			line = "unknown request " + exchange.getRequestURI();
		}
		System.out.println(line);
		exchange.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
		OutputStream os = exchange.getResponseBody();
		os.write(answer);
		os.close();
	}

	private static String parameter(String query, String name) {
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(name + "=")) {
					return java.net.URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
				}
			}
		}
		return null;
	}

	private static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		is.transferTo(baos);
		return baos.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 3) {
			System.err.println("usage: StandInWorkbench <port> <output folder> <script.json> [next-steps.json ...]");
			System.exit(2);
		}
		List<File> next = new ArrayList<>();
		for (int i = 3; i < args.length; i++) {
			next.add(new File(args[i]));
		}
		StandInWorkbench workbench = new StandInWorkbench(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]), next);
		System.out.println("stand-in workbench at http://127.0.0.1:" + workbench.getPort());
	}
}
