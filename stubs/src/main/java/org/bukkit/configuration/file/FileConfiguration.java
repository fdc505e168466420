// Stand-in for Bukkit's YAML configuration: a file's values over defaults, read and written with snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	
	private final File file;
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private Map<String, Object> values = new LinkedHashMap<>();
	private boolean copyDefaults;
	
	/**
	 * Invalid YAML throws here, while Bukkit's plugin config loading logs the error and goes on
	 * with an empty configuration.
	 */
	public FileConfiguration(File file) throws IOException {
		this.file = file;
		if(file.exists()) {
			try(Reader reader = new FileReader(file)) {
				Map<String, Object> loaded = new Yaml().load(reader);
				if(loaded != null)
					values = loaded;
			}
		}
	}
	
	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}
	
	private Object get(String path) {
		// Keys are matched whole, so dotted paths do not reach nested sections as they do in
		// Bukkit.
		return values.containsKey(path) ? values.get(path) : defaults.get(path);
	}
	
	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}
	
	public int getInt(String path) {
		return get(path) instanceof Number number ? number.intValue() : 0;
	}
	
	public double getDouble(String path) {
		return get(path) instanceof Number number ? number.doubleValue() : 0;
	}
	
	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		if(get(path) instanceof List<?> items)
			for(Object item : items)
				list.add(String.valueOf(item));
		return list;
	}
	
	public FileConfiguration options() {
		return this;
	}
	
	public void copyDefaults(boolean copyDefaults) {
		this.copyDefaults = copyDefaults;
	}
	
	/** Writes the file's values, and with copyDefaults the missing defaults too. */
	public void save() throws IOException {
		Map<String, Object> out = new LinkedHashMap<>(copyDefaults ? defaults : Map.of());
		out.putAll(values);
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try(Writer writer = new FileWriter(file)) {
			new Yaml(options).dump(out, writer);
		}
	}
	
}
