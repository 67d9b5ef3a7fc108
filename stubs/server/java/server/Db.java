// Stand-in for the web service's database: one H2 in-memory connection, small JDBC helpers and
// a ResultSet -> JSON writer. Used by the op families (WsOps, CardOps, ...) of StubServer.
package server;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class Db {
	static Connection conn;

	private Db() {
	}

	static synchronized void open() throws SQLException {
		if (conn == null) {
			conn = new org.h2.Driver().connect("jdbc:h2:mem:stubserver;DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE", new Properties());
		}
	}

	/** Drops everything and runs the given scripts (classpath resources) in order. */
	static synchronized void seed(List<String> scripts) throws Exception {
		conn.createStatement().execute("DROP ALL OBJECTS");
		for (String s : scripts) {
			java.io.InputStream in = Db.class.getResourceAsStream("/" + s);
			if (in == null) {
				throw new IllegalStateException("missing seed " + s);
			}
			conn.createStatement().execute(new String(in.readAllBytes(), "UTF-8"));
			in.close();
		}
	}

	private static PreparedStatement prepare(String sql, Object... args) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		for (int i = 0; i < args.length; i++) {
			ps.setObject(i + 1, args[i]);
		}
		return ps;
	}

	/** Rows of a query, column labels as written in the schema, values as text ("" for NULL). */
	public static synchronized List<Map<String, Object>> list(String sql, Object... args) throws SQLException {
		List<Map<String, Object>> rows = new ArrayList<>();
		try (PreparedStatement ps = prepare(sql, args); ResultSet rs = ps.executeQuery()) {
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				Map<String, Object> row = new LinkedHashMap<>();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					String v = rs.getString(i);
					row.put(md.getColumnLabel(i), v == null ? "" : v);
				}
				rows.add(row);
			}
		}
		return rows;
	}

	/** First row of a query, or null. */
	public static Map<String, Object> one(String sql, Object... args) throws SQLException {
		List<Map<String, Object>> rows = list(sql, args);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** JSON array of the rows, or the given text when there are none. */
	public static String rows(String empty, String sql, Object... args) throws SQLException {
		List<Map<String, Object>> rows = list(sql, args);
		return rows.isEmpty() ? empty : json(rows);
	}

	public static synchronized int update(String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = prepare(sql, args)) {
			return ps.executeUpdate();
		}
	}

	public static synchronized byte[] bytes(String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = prepare(sql, args); ResultSet rs = ps.executeQuery()) {
			return rs.next() ? rs.getBytes(1) : null;
		}
	}

	/** Writes maps, lists and text as JSON; every scalar becomes a JSON string. */
	public static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		write(sb, o);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object o) {
		if (o instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				write(sb, e.getKey().toString());
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (o instanceof List) {
			sb.append('[');
			boolean first = true;
			for (Object v : (List<?>) o) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				write(sb, v);
			}
			sb.append(']');
		} else if (o instanceof Number) {
			sb.append(o);
		} else {
			String s = o == null ? "" : o.toString();
			sb.append('"');
			for (char c : s.toCharArray()) {
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		}
	}
}
