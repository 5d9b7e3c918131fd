package com.renmeno.gui;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The games the menu lists: the catalogue config/gamelist.xml in the data folder (a <rom name>
 * with <type> 0 fight, 1 shooter, 2 plane, 3 puzzle and <parent>), each matched with its zip in
 * the ROM folder, and the collected games kept one name per line in mygame.txt.
 */
class GameLibrary {
	private final List<GameRecord> catalogue = new ArrayList<GameRecord>();
	private final List<Map> games = new ArrayList<Map>();

	GameLibrary(MainMenu menu) {
		reload();
	}

	static File catalogueFile() {
		return new File(StoragePaths.defaultPath + File.separator + "config" + File.separator + "gamelist.xml");
	}

	private static File myGamesFile() {
		return new File(StoragePaths.defaultPath + File.separator + "mygame.txt");
	}

	/** Reads the catalogue again; a missing or broken file leaves it empty. */
	void reload() {
		catalogue.clear();
		try {
			FileInputStream in = new FileInputStream(catalogueFile());
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			GameRecord game = null;
			for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
				if (e != XmlPullParser.START_TAG) {
					continue;
				}
				if (parser.getName().equalsIgnoreCase("rom")) {
					game = new GameRecord();
					game.setName(parser.getAttributeValue(null, "name"));
					catalogue.add(game);
				} else if (game != null && parser.getName().equalsIgnoreCase("type")) {
					game.setType(parser.nextText());
				} else if (game != null && parser.getName().equalsIgnoreCase("parent")) {
					game.setParent(parser.nextText());
				}
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void clear() {
		games.clear();
	}

	/** Keeps all games (0), those whose zip is in the ROM folder (1) or those missing (2). */
	void applyListType(int listType) {
		games.clear();
		for (GameRecord game : catalogue) {
			Map entry = entry(game.getName(), game.getInfo(), game.getType());
			if (listType == 0 || (listType == 1) == (entry.get("file") != null)) {
				games.add(entry);
			}
		}
	}

	private static Map entry(String rom, String info, String type) {
		Map map = new HashMap();
		File zip = new File(StoragePaths.romPath + File.separator + rom + ".zip");
		map.put("name", rom + ".zip");
		map.put("file", zip.exists() ? zip.getPath() : null);
		map.put("img", StoragePaths.romPath + File.separator + ".snap" + File.separator + rom + ".png");
		map.put("info", info);
		map.put("type", type);
		return map;
	}

	/** Types 0 to 3 give that category of the filtered list; 4 gives the collected games. */
	List<Map> getGameList(int type) {
		List<Map> list = new ArrayList<Map>();
		if (type == 4) {
			for (String line : readMyGames()) {
				String[] parts = line.split("\t", 2);
				list.add(entry(parts[0], parts.length > 1 ? parts[1] : "", "4"));
			}
			return list;
		}
		for (Map map : games) {
			if (String.valueOf(type).equals(map.get("type"))) {
				list.add(map);
			}
		}
		return list;
	}

	boolean containsFile(List<Map> list, String path) {
		for (Map map : list) {
			if (path.equals(map.get("file"))) {
				return true;
			}
		}
		return false;
	}

	void addToMyGames(String rom, String info) {
		List<String> lines = readMyGames();
		lines.add(rom + "\t" + info);
		try {
			writeMyGames(lines);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Takes the collected game named zipName ("kof97.zip") off mygame.txt. */
	void deleteGame(String zipName) throws IOException {
		String rom = zipName.endsWith(".zip") ? zipName.substring(0, zipName.length() - 4) : zipName;
		List<String> lines = readMyGames();
		for (int i = lines.size() - 1; i >= 0; i--) {
			if (lines.get(i).split("\t", 2)[0].equals(rom)) {
				lines.remove(i);
			}
		}
		writeMyGames(lines);
	}

	/** Drops the listed game whose zip at path was deleted. */
	void removeGame(String path) {
		for (int i = games.size() - 1; i >= 0; i--) {
			if (path.equals(games.get(i).get("file"))) {
				games.remove(i);
			}
		}
	}

	GameRecord findRecord(String rom) throws FileNotFoundException {
		return RomXmlParser.parseRomInfo(new FileInputStream(catalogueFile()), rom);
	}

	private static List<String> readMyGames() {
		List<String> lines = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(myGamesFile()));
			for (String line; (line = reader.readLine()) != null;) {
				if (line.length() > 0) {
					lines.add(line);
				}
			}
			reader.close();
		} catch (IOException e) {
			// No collected games yet.
		}
		return lines;
	}

	private static void writeMyGames(List<String> lines) throws IOException {
		FileWriter writer = new FileWriter(myGamesFile());
		for (String line : lines) {
			writer.write(line + "\n");
		}
		writer.close();
	}
}
