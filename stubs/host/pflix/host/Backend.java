/*
 * Stand-in for the app's own backend, http://pflix.example/api/..., which can't be had here. It
 * answers on port 80 from stubs/backend.json: GET /api/now_showing (the movies, each with the ids
 * of the malls whose theaters screen it), GET /api/schedules?mall_id=M[&movie_id=V] (the
 * screenings in that mall's theaters, each time on today's date) and GET /posters/NAME (the images
 * in stubs/posters). stubs/hosts points pflix.example at this machine. Tests and the start bring it
 * up themselves.
 */
package pflix.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backend {

	private static final Path DATA = Paths.get("stubs", "backend.json");
	private static final Path POSTERS = Paths.get("stubs", "posters");
	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress(80), 0);
		server.createContext("/api/now_showing", new Route() {
			@Override
			byte[] answer(HttpExchange ex) throws IOException, JSONException {
				return nowShowing().toString().getBytes(StandardCharsets.UTF_8);
			}
		});
		server.createContext("/api/schedules", new Route() {
			@Override
			byte[] answer(HttpExchange ex) throws IOException, JSONException {
				String query = ex.getRequestURI().getQuery();
				Integer mallId = null, movieId = null;
				for (String pair : query == null ? new String[0] : query.split("&")) {
					String[] kv = pair.split("=", 2);
					if (kv[0].equals("mall_id")) mallId = Integer.valueOf(kv[1]);
					if (kv[0].equals("movie_id")) movieId = Integer.valueOf(kv[1]);
				}
				if (mallId == null) throw new IllegalArgumentException("mall_id is required");
				return schedules(mallId, movieId).toString().getBytes(StandardCharsets.UTF_8);
			}
		});
		server.createContext("/posters/", new Route() {
			@Override
			byte[] answer(HttpExchange ex) throws IOException {
				Path name = Paths.get(ex.getRequestURI().getPath()).getFileName();
				return Files.readAllBytes(POSTERS.resolve(name.toString()));
			}
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static JSONObject data() throws IOException, JSONException {
		return new JSONObject(new String(Files.readAllBytes(DATA), StandardCharsets.UTF_8));
	}

	private static JSONObject find(JSONArray ja, int id) throws JSONException {
		for (int i = 0; i < ja.length(); i++) {
			if (ja.getJSONObject(i).getInt("id") == id) return ja.getJSONObject(i);
		}
		throw new JSONException("no id " + id);
	}

	/** A movie as the app reads it: the poster as a URL and the malls that screen it. */
	private static JSONObject movie(JSONObject data, JSONObject m) throws JSONException {
		JSONObject movie = new JSONObject(m.toString());
		movie.put("poster", "http://pflix.example/posters/" + m.getString("poster"));
		TreeSet<Integer> mallIds = new TreeSet<Integer>();
		JSONArray screenings = data.getJSONArray("screenings");
		for (int i = 0; i < screenings.length(); i++) {
			JSONObject s = screenings.getJSONObject(i);
			if (s.getInt("movie_id") == m.getInt("id")) {
				mallIds.add(find(data.getJSONArray("theaters"), s.getInt("theater_id")).getInt("mall_id"));
			}
		}
		movie.put("mall_ids", new JSONArray(mallIds));
		return movie;
	}

	private static JSONArray nowShowing() throws IOException, JSONException {
		JSONObject data = data();
		JSONArray movies = data.getJSONArray("movies"), out = new JSONArray();
		for (int i = 0; i < movies.length(); i++) {
			out.put(movie(data, movies.getJSONObject(i)));
		}
		return out;
	}

	private static JSONArray schedules(int mallId, Integer movieId) throws IOException, JSONException {
		JSONObject data = data();
		JSONArray screenings = data.getJSONArray("screenings"), out = new JSONArray();
		String today = LocalDate.now().toString();
		for (int i = 0; i < screenings.length(); i++) {
			JSONObject s = screenings.getJSONObject(i);
			JSONObject theater = find(data.getJSONArray("theaters"), s.getInt("theater_id"));
			if (theater.getInt("mall_id") != mallId || (movieId != null && s.getInt("movie_id") != movieId)) {
				continue;
			}
			JSONArray times = new JSONArray();
			for (int t = 0; t < s.getJSONArray("times").length(); t++) {
				times.put(today + " " + s.getJSONArray("times").getString(t) + ":00");
			}
			out.put(new JSONObject()
					.put("movie_id", s.getInt("movie_id"))
					.put("movie", movie(data, find(data.getJSONArray("movies"), s.getInt("movie_id"))))
					.put("theater_id", theater.getInt("id"))
					.put("theater", theater)
					.put("is_3d", s.getBoolean("is_3d"))
					.put("schedule", times));
		}
		return out;
	}

	/** Sends what answer gives with status 200, or status 500 when it throws. */
	private abstract static class Route implements HttpHandler {

		abstract byte[] answer(HttpExchange ex) throws Exception;

		@Override
		public void handle(HttpExchange ex) throws IOException {
			byte[] body;
			int status = 200;
			try {
				body = answer(ex);
			} catch (Exception e) {
				body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
				status = 500;
			}
			ex.sendResponseHeaders(status, body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
	}
}
