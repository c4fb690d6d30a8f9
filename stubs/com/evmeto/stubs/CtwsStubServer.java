package com.evmeto.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the CT web service, which is not available here: a JDK HTTP server on a loopback
 * port playing the CTSQS queue service (&lt;base&gt;CTSQSService.asmx) and the CTS3 file service
 * (&lt;base&gt;CTS3Service.asmx) as shared/ctws-protocol.md sets them out, with base
 * "http://127.0.0.1:&lt;port&gt;/ctws/". It keeps queues and files in memory and does every
 * operation for real; a file's download address is "&lt;base&gt;download?bucket=..&amp;file=..",
 * served by the same server. Tests start it with start(0) and hand getUrl() to setServerUrl or to
 * the ctws.url system property. From the command line, after mvn test-compile:
 * java -cp target/test-classes com.evmeto.stubs.CtwsStubServer [port] (default 8181, the CtwsURL
 * default).
 */
public final class CtwsStubServer
{
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	private final HttpServer server;
	// queue name -> message ID -> body, both in the order made
	private final Map<String, Map<String, String>> queues = new LinkedHashMap<>();
	// bucket name -> file name -> file, files sorted by name
	private final Map<String, TreeMap<String, StoredFile>> buckets = new LinkedHashMap<>();
	private final Map<String, Integer> calls = new HashMap<>();
	private long lastMessageId;

	private static final class StoredFile
	{
		final ByteArrayOutputStream data = new ByteArrayOutputStream();
		long lastWritten = System.currentTimeMillis();
	}

	/** A failed call: answered with success false and this message. */
	private static final class Failure extends RuntimeException
	{
		Failure(String message)
		{
			super(message);
		}
	}

	private CtwsStubServer(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/ctws/", this::handle);
		server.start();
	}

	/** Starts the stand-in on 127.0.0.1 at the given port, 0 for a free one. */
	public static CtwsStubServer start(int port) throws IOException
	{
		return new CtwsStubServer(port);
	}

	/** The base URL, "http://127.0.0.1:&lt;port&gt;/ctws/". */
	public String getUrl()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/ctws/";
	}

	public void stop()
	{
		server.stop(0);
	}

	/** How many calls of this operation the stand-in has answered. */
	public synchronized int calls(String operation)
	{
		return calls.getOrDefault(operation, 0);
	}

	public static void main(String[] args) throws IOException
	{
		CtwsStubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8181);
		System.out.println("CT web service stand-in at " + stub.getUrl());
	}

	private synchronized void handle(HttpExchange exchange) throws IOException
	{
		try
		{
			String path = exchange.getRequestURI().getPath();
			if ("GET".equals(exchange.getRequestMethod()) && path.equals("/ctws/download"))
			{
				download(exchange);
			}
			else if ("POST".equals(exchange.getRequestMethod())
					&& (path.equals("/ctws/CTSQSService.asmx") || path.equals("/ctws/CTS3Service.asmx")))
			{
				byte[] answer = answer(path.endsWith("CTSQSService.asmx"), exchange.getRequestBody().readAllBytes());
				exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
				send(exchange, 200, answer);
			}
			else
			{
				send(exchange, 404, ("No such address: " + path).getBytes(StandardCharsets.UTF_8));
			}
		}
		finally
		{
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException
	{
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	private void download(HttpExchange exchange) throws IOException
	{
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
			{
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		Map<String, StoredFile> files = buckets.get(query.get("bucket"));
		StoredFile file = files == null ? null : files.get(query.get("file"));
		if (file == null)
		{
			send(exchange, 404, "No such file".getBytes(StandardCharsets.UTF_8));
		}
		else
		{
			send(exchange, 200, file.data.toByteArray());
		}
	}

	/** Reads one SOAP call and answers it; a failed call is answered with success false. */
	private byte[] answer(boolean queueService, byte[] request)
	{
		String operation = "unknown";
		StringBuilder fields = new StringBuilder();
		String failure = null;
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element body = (Element) factory.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(request))
					.getElementsByTagNameNS("*", "Body").item(0);
			Element call = firstElement(body);
			operation = call.getLocalName();
			Map<String, String> params = new HashMap<>();
			for (Node child = call.getFirstChild(); child != null; child = child.getNextSibling())
			{
				if (child instanceof Element)
				{
					params.put(child.getLocalName(), child.getTextContent());
				}
			}
			calls.merge(operation, 1, Integer::sum);
			if (param(params, "publicKey").isEmpty() || param(params, "privateKey").isEmpty())
			{
				throw new Failure("Empty public or private key");
			}
			if (queueService)
			{
				queueCall(operation, params, fields);
			}
			else
			{
				fileCall(operation, params, fields);
			}
		}
		catch (Failure f)
		{
			failure = f.getMessage();
		}
		catch (Exception e)
		{
			failure = "Bad request: " + e;
		}
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<" + operation + "Response><success>" + (failure == null) + "</success><message>"
				+ escape(failure == null ? "" : failure) + "</message>" + (failure == null ? fields : "")
				+ "</" + operation + "Response></soap:Body></soap:Envelope>";
		return xml.getBytes(StandardCharsets.UTF_8);
	}

	private void queueCall(String operation, Map<String, String> params, StringBuilder fields)
	{
		String name = param(params, "queue");
		switch (operation)
		{
			case "createQueue":
				if (name.isEmpty())
				{
					throw new Failure("Empty queue name");
				}
				queues.putIfAbsent(name, new LinkedHashMap<>());
				break;
			case "listQueues":
				queues.keySet().forEach(q -> field(fields, "queue", q));
				break;
			case "isQueueAccessible":
				field(fields, "accessible", String.valueOf(queues.containsKey(name)));
				break;
			case "deleteQueue":
				queue(name);
				queues.remove(name);
				break;
			case "getAllMessages":
			case "getMessages":
				int max = operation.equals("getMessages") ? Integer.parseInt(param(params, "maxMessages").trim())
						: Integer.MAX_VALUE;
				for (Map.Entry<String, String> message : queue(name).entrySet())
				{
					if (max-- <= 0)
					{
						break;
					}
					fields.append("<queueMessage>");
					field(fields, "ID", message.getKey());
					field(fields, "body", message.getValue());
					fields.append("</queueMessage>");
				}
				break;
			case "saveMessage":
				String id = "msg-" + (++lastMessageId);
				queue(name).put(id, param(params, "messageBody"));
				field(fields, "ID", id);
				break;
			case "deleteMessage":
				if (queue(name).remove(param(params, "messageId")) == null)
				{
					throw new Failure("No message " + param(params, "messageId") + " on queue " + name);
				}
				break;
			default:
				throw new Failure("Unknown operation: " + operation);
		}
	}

	private void fileCall(String operation, Map<String, String> params, StringBuilder fields)
	{
		String name = param(params, "bucketName");
		String fileName = param(params, "fileName");
		long now = System.currentTimeMillis();
		switch (operation)
		{
			case "listS3Files":
			case "listS3FilesByPrefix":
				String prefix = param(params, "prefix");
				bucket(name).keySet().stream().filter(f -> f.startsWith(prefix)).forEach(f -> field(fields, "file", f));
				break;
			case "listS3Buckets":
				buckets.keySet().forEach(b -> field(fields, "bucket", b));
				break;
			case "createS3Bucket":
				if (name.isEmpty())
				{
					throw new Failure("Empty bucket name");
				}
				buckets.putIfAbsent(name, new TreeMap<>());
				break;
			case "deleteS3Bucket":
				if (!bucket(name).isEmpty())
				{
					throw new Failure("Bucket " + name + " is not empty");
				}
				buckets.remove(name);
				break;
			case "forceDeleteS3Bucket":
				bucket(name).clear();
				buckets.remove(name);
				break;
			case "deleteS3File":
				file(name, param(params, "fileKey"));
				bucket(name).remove(param(params, "fileKey"));
				break;
			case "copyS3File":
				String source = param(params, "sourceBucketName");
				StoredFile copy = new StoredFile();
				copy.data.writeBytes(file(source, param(params, "sourceFile")).data.toByteArray());
				bucket(source).put(param(params, "targetFile"), copy);
				break;
			case "deleteS3FileOlderThanDays":
				long before = now + Long.parseLong(param(params, "days").trim()) * DAY_MILLIS;
				int count = bucket(name).size();
				bucket(name).values().removeIf(f -> f.lastWritten < before);
				field(fields, "count", String.valueOf(count - bucket(name).size()));
				break;
			case "startUploadingS3File":
				if (fileName.isEmpty())
				{
					throw new Failure("Empty file name");
				}
				bucket(name).put(fileName, new StoredFile());
				break;
			case "appendBytesToS3File":
				StoredFile file = file(name, fileName);
				file.data.writeBytes(Base64.getMimeDecoder().decode(param(params, "bytesData")));
				file.lastWritten = now;
				field(fields, "size", String.valueOf(file.data.size()));
				break;
			case "isBucketAccessible":
				field(fields, "accessible", String.valueOf(buckets.containsKey(name)));
				break;
			case "isS3FileExists":
				field(fields, "exists", String.valueOf(bucket(name).containsKey(fileName)));
				break;
			case "getS3FileDownloadURL":
				file(name, fileName);
				field(fields, "URL", getUrl() + "download?bucket=" + URLEncoder.encode(name, StandardCharsets.UTF_8)
						+ "&file=" + URLEncoder.encode(fileName, StandardCharsets.UTF_8));
				break;
			default:
				throw new Failure("Unknown operation: " + operation);
		}
	}

	private Map<String, String> queue(String name)
	{
		Map<String, String> queue = queues.get(name);
		if (queue == null)
		{
			throw new Failure("No queue " + name);
		}
		return queue;
	}

	private TreeMap<String, StoredFile> bucket(String name)
	{
		TreeMap<String, StoredFile> bucket = buckets.get(name);
		if (bucket == null)
		{
			throw new Failure("No bucket " + name);
		}
		return bucket;
	}

	private StoredFile file(String bucketName, String fileName)
	{
		StoredFile file = bucket(bucketName).get(fileName);
		if (file == null)
		{
			throw new Failure("No file " + fileName + " in bucket " + bucketName);
		}
		return file;
	}

	private static String param(Map<String, String> params, String name)
	{
		return params.getOrDefault(name, "");
	}

	private static Element firstElement(Element parent)
	{
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child instanceof Element)
			{
				return (Element) child;
			}
		}
		throw new Failure("Empty SOAP body");
	}

	private static void field(StringBuilder fields, String name, String text)
	{
		fields.append('<').append(name).append('>').append(escape(text)).append("</").append(name).append('>');
	}

	/** Escapes markup, and writes characters past ASCII as character references. */
	private static String escape(String text)
	{
		StringBuilder escaped = new StringBuilder();
		text.codePoints().forEach(c -> {
			if (c == '&')
			{
				escaped.append("&amp;");
			}
			else if (c == '<')
			{
				escaped.append("&lt;");
			}
			else if (c == '>')
			{
				escaped.append("&gt;");
			}
			else if (c > 126)
			{
				escaped.append("&#").append(c).append(';');
			}
			else
			{
				escaped.append((char) c);
			}
		});
		return escaped.toString();
	}
}
