/*
 * Plugin entry point that builds the area, language, storage and interface components in
 * dependency order on enable, wires them together, loads saved areas and registers the /area
 * command and the protection listeners. Instance getters and static shortcuts expose the shared
 * components through a static reference to the running plugin. On disable, every area is written
 * back through the data manager.
 */
package me.lims.limsarea;

import org.bukkit.plugin.java.JavaPlugin;

public final class LimsArea extends JavaPlugin {

    private static LimsArea instance;
    private SpatialIndex spatialIndex;
    private AreaManager areaManager;
    private AreaVisualizer visualizer;
    private DataManager dataManager;
    private AreaEntityManager areaEntityManager;
    private AreaGUI areaGUI;
    private ConfigManager configManager;
    private LanguageManager languageManager;

    @Override
    public void onEnable() {
        // 플러그인 인스턴스를 static으로 저장
        instance = this;
        
        // 설정/언어 매니저
        this.configManager = new ConfigManager(this);
        // Created and loaded before any listener, because ProtectionListener reads the language
        // manager from the static instance in its constructor.
        this.languageManager = new LanguageManager(this);
        
        // 언어 파일 로드
        this.languageManager.loadLanguages();

        // 매니저/유틸리티
        this.visualizer = new AreaVisualizer();
        // The index reads its grid size from configManager, so configManager must be built first.
        this.spatialIndex = new SpatialIndex(configManager);
        this.areaManager = new AreaManager(spatialIndex, visualizer, configManager);
        this.dataManager = new DataManager(this);
        this.areaGUI = new AreaGUI();

        this.areaEntityManager = new AreaEntityManager(this, areaManager, areaGUI);

        // Set after construction because the entity manager itself needs areaManager; this
        // completes the two-way link before data is loaded.
        areaManager.setEntityManager(areaEntityManager);

        // 데이터 로드
        dataManager.load(areaManager);

        // 명령어/이벤트 등록
        if (getCommand("area") != null) {
            // getCommand returns null when the command is not declared in the plugin descriptor,
            // and in that case no executor is set.
            CommandManager commandManager = new CommandManager(areaManager, visualizer, areaGUI, languageManager);
            getCommand("area").setExecutor(commandManager);
            getCommand("area").setTabCompleter(commandManager);
        }

        // Registered after the instance and the language manager exist, since the listener reads
        // both when it is constructed.
        getServer().getPluginManager().registerEvents(new ProtectionListener(areaManager), this);
        getServer().getPluginManager().registerEvents(new AreaCreationListener(areaManager), this);

        getLogger().info("================================");
        getLogger().info("   LimsArea Plugin Enabled");
        getLogger().info("================================");
    }

    @Override
    public void onDisable() {
        // 데이터 저장
        if (dataManager != null && areaManager != null) {
            // The null checks cover an enable that stopped before these fields were set.
            dataManager.save(areaManager.getAllAreas());
            getLogger().info("모든 영역 데이터를 성공적으로 저장했습니다.");
        }
    }
    
    // 인스턴스 및 getter 메소드들
    public static LimsArea getPlugin() {
        return instance;
    }
    
    public AreaManager getAreaManager() {
        return areaManager;
    }
    
    public AreaVisualizer getVisualizer() {
        return visualizer;
    }
    
    public AreaEntityManager getAreaEntityManager() {
        return areaEntityManager;
    }
    
    public SpatialIndex getSpatialIndex() {
        return spatialIndex;
    }
    
    public DataManager getDataManager() {
        return dataManager;
    }
    
    public ConfigManager getConfigManager() {
        return configManager;
    }
    
    public AreaGUI getAreaGUI() {
        return areaGUI;
    }
    
    public LanguageManager getLanguageManager() {
        return languageManager;
    }
    
    // Static 편의 메소드들
    public static AreaManager getAreaManagerStatic() {
        // These shortcuts return null while no instance has been stored, instead of throwing.
        return instance != null ? instance.getAreaManager() : null;
    }
    
    public static AreaVisualizer getVisualizerStatic() {
        return instance != null ? instance.getVisualizer() : null;
    }
    
    public static AreaEntityManager getAreaEntityManagerStatic() {
        return instance != null ? instance.getAreaEntityManager() : null;
    }
    
    public static SpatialIndex getSpatialIndexStatic() {
        return instance != null ? instance.getSpatialIndex() : null;
    }
    
    public static ConfigManager getConfigManagerStatic() {
        return instance != null ? instance.getConfigManager() : null;
    }
    
    public static DataManager getDataManagerStatic() {
        return instance != null ? instance.getDataManager() : null;
    }
}
