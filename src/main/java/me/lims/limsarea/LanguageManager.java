/*
 * Loads the English and Korean message files from the plugin data folder, backed by the copies
 * bundled in the jar, and serves localized chat messages, item names and item lore. loadLanguages
 * must run before any lookup, because until then the map is empty and no config can be found.
 * Lookups try the active language and then English, and replace {placeholder} tokens from a map
 * the caller supplies.
 */
package me.lims.limsarea;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class LanguageManager {
    private final LimsArea plugin;
    /**
     * Holds one parsed file per language code; in this class only "en" and "ko" are ever put here,
     * by loadLanguageFile.
     */
    private final Map<String, FileConfiguration> languages;
    private String currentLanguage;

    public LanguageManager(LimsArea plugin) {
        this.plugin = plugin;
        this.languages = new HashMap<>();
        // Starting value until loadLanguages reads the configured default.
        this.currentLanguage = "ko";
    }

    public void loadLanguages() {

        // The language is chosen before any file is loaded, so only the hard-coded "en"/"ko" check
        // in setCurrentLanguage can accept it; for example "ja" logs a warning and leaves "ko".
        String configLanguage = plugin.getConfig().getString("language.default", "ko");
        setCurrentLanguage(configLanguage);


        loadLanguageFile("en");
        loadLanguageFile("ko");

        plugin.getLogger().info("LanguageManager loaded with language: " + currentLanguage);
    }

    private void loadLanguageFile(String languageCode) {
        // The path inside the data folder, such as "lang/en.yml", also names the bundled resource.
        File langFile = new File(plugin.getDataFolder(), "lang/" + languageCode + ".yml");
        
        if (!langFile.exists()) {

            // The bundled file is copied out only when it is absent (replace=false), so an
            // existing file on disk keeps its edits.
            plugin.saveResource("lang/" + languageCode + ".yml", false);
        }


        FileConfiguration config = YamlConfiguration.loadConfiguration(langFile);
        

        // The jar copy becomes the defaults, so keys missing from the file on disk still resolve
        // to the bundled text; a null stream means there is no bundled file and no defaults are
        // set. The IOException can only come from closing the stream.
        try (InputStream defaultStream = plugin.getResource("lang/" + languageCode + ".yml")) {
            if (defaultStream != null) {
                FileConfiguration defaultConfig = YamlConfiguration.loadConfiguration(
                    new InputStreamReader(defaultStream, StandardCharsets.UTF_8)
                );
                config.setDefaults(defaultConfig);
            }
        } catch (IOException e) {
            plugin.getLogger().warning("Failed to load default language file for " + languageCode);
        }

        languages.put(languageCode, config);
    }

    public void setCurrentLanguage(String languageCode) {
        // A code is accepted if it is already loaded or is "en" or "ko"; any other code falls back
        // to "ko".
        if (!languages.containsKey(languageCode) && !languageCode.equals("en") && !languageCode.equals("ko")) {
            plugin.getLogger().warning("Language '" + languageCode + "' not found, using default 'ko'");
            this.currentLanguage = "ko";
        } else {
            this.currentLanguage = languageCode;
        }
    }

    public String getMessage(String key) {
        return getMessage(key, new HashMap<>());
    }
    
    public String getMessage(String key, Map<String, String> variables) {
        // Falls back to the "ko" config only when the active code has no entry.
        FileConfiguration config = languages.get(currentLanguage);
        if (config == null) {
            config = languages.get("ko"); // fallback to Korean
        }
        
        String message = config.getString("messages." + key);
        // For a missing key, English is tried next and then the key itself is returned, so an
        // unknown "foo" yields "foo" and not null.
        if (message == null) {

            FileConfiguration enConfig = languages.get("en");
            if (enConfig != null) {
                message = enConfig.getString("messages." + key);
            }
            if (message == null) {
                message = key; 
            }
        }
        

        // Each {name} token is replaced wherever it occurs: with {player=Steve}, "Hi {player}"
        // becomes "Hi Steve".
        for (Map.Entry<String, String> entry : variables.entrySet()) {
            message = message.replace("{" + entry.getKey() + "}", entry.getValue());
        }

        return message;
    }

    public String getItemName(String itemKey) {
        return getItemName(itemKey, new HashMap<>());
    }
    
    public String getItemName(String itemKey, Map<String, String> variables) {
        FileConfiguration config = languages.get(currentLanguage);
        if (config == null) {
            config = languages.get("ko"); // fallback to Korean
        }
        
        // Names are read from items.<key>.name and use the same English and raw-key fallback as
        // messages.
        String name = config.getString("items." + itemKey + ".name");
        if (name == null) {

            FileConfiguration enConfig = languages.get("en");
            if (enConfig != null) {
                name = enConfig.getString("items." + itemKey + ".name");
            }
            if (name == null) {
                name = itemKey; 
            }
        }
        

        for (Map.Entry<String, String> entry : variables.entrySet()) {
            name = name.replace("{" + entry.getKey() + "}", entry.getValue());
        }

        return name;
    }


    public List<String> getItemLore(String itemKey) {
        return getItemLore(itemKey, new HashMap<>());
    }
    
    public List<String> getItemLore(String itemKey, Map<String, String> variables) {
        FileConfiguration config = languages.get(currentLanguage);
        if (config == null) {
            config = languages.get("ko"); // fallback to Korean
        }
        
        List<String> lore = config.getStringList("items." + itemKey + ".lore");
        // An absent or empty lore list in the active language falls back to English; unlike names
        // there is no key fallback, so the result can be empty.
        if (lore.isEmpty()) {

            FileConfiguration enConfig = languages.get("en");
            if (enConfig != null) {
                lore = enConfig.getStringList("items." + itemKey + ".lore");
            }
        }
        

        // Placeholders are applied line by line into a new list.
        List<String> result = new ArrayList<>();
        for (String line : lore) {
            for (Map.Entry<String, String> entry : variables.entrySet()) {
                line = line.replace("{" + entry.getKey() + "}", entry.getValue());
            }
            result.add(line);
        }

        return result;
    }


    public String getCurrentLanguage() {
        return currentLanguage;
    }

    public Set<String> getAvailableLanguages() {
        // Returns the map's live key set view.
        return languages.keySet();
    }

}
