/*
 * Builds, through InventoryFramework, the chest menus in which players view and manage an area.
 * openMainMenu sends the owner to a menu for showing the boundary, editing permissions and
 * reclaiming the area, and anyone else to a menu with a single info button that also shows the
 * boundary. The permission screens chain together. The permission menu lists players already in
 * the area's permission map, an add button opens a list of online players, and picking a head
 * opens a detail menu. That menu's three toggles write straight into the Area and then rebuild the
 * menu. Player heads are cached per UUID and handed out only as clones.
 */
package me.lims.limsarea;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.github.stefvanschie.inventoryframework.gui.GuiItem;
import com.github.stefvanschie.inventoryframework.gui.type.ChestGui;
import com.github.stefvanschie.inventoryframework.pane.OutlinePane;
import com.github.stefvanschie.inventoryframework.pane.StaticPane;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

// 메뉴
public class AreaGUI {
    /**
     * Skull items keyed by player UUID, built once by getPlayerHead; callers receive clones, so
     * editing a returned item leaves the cached one untouched.
     */
    private final Map<UUID, ItemStack> headCache = new HashMap<>();
    private final LanguageManager languageManager;

    public AreaGUI() {
        this.languageManager = LimsArea.getPlugin().getLanguageManager();
    }

    // 버튼 클릭 사운드
    private void playButtonClickSound(Player player) {
        player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
    }

    // 메뉴 닫기 (1틱 딜레이)
    private void closeInventoryDelayed(Player player) {
        // Deferred by one tick so the inventory closes after the click event that triggered it has
        // finished.
        Bukkit.getScheduler().runTaskLater(LimsArea.getPlugin(), player::closeInventory, 1L);
    }

    // 메인 메뉴
    public void openMainMenu(Player player, Area area) {
        // Ownership is the only test; players holding permissions still get the visitor menu.
        if (area.getOwner().equals(player.getUniqueId()))
            openOwnerMenu(player, area);
        else
            openVisitorMenu(player, area);
    }

    // 오너 메뉴
    private void openOwnerMenu(Player player, Area area) {
        ChestGui gui = new ChestGui(1, ChatColor.DARK_GRAY + languageManager.getMessage("gui_title_owner"));
        // Both branches cancel, so every click in this menu is cancelled and no item can be taken
        // out or shift-moved into the player's inventory; the same rule is repeated in each menu
        // below.
        gui.setOnGlobalClick(event -> {
            if (!event.getClick().isShiftClick() && event.getAction() != InventoryAction.MOVE_TO_OTHER_INVENTORY) {
                event.setCancelled(true);
                return;
            }
            event.setCancelled(true);
        });

        // One row of nine slots, with the three buttons in slots 2, 4 and 6.
        StaticPane pane = new StaticPane(0, 0, 9, 1);

        // 구역 범위 표시
        ItemStack beacon = createItem(Material.BEACON,
                ChatColor.AQUA + languageManager.getItemName("boundary_display"),
                languageManager.getItemLore("boundary_display").toArray(new String[0]));
        pane.addItem(new GuiItem(beacon, event -> {
            playButtonClickSound(player);
            handleShowBoundary(player, area);
        }), 2, 0);

        // 권한 설정
        ItemStack book = createItem(Material.BOOK,
                ChatColor.YELLOW + languageManager.getItemName("permission_settings"),
                languageManager.getItemLore("permission_settings").toArray(new String[0]));
        pane.addItem(new GuiItem(book, event -> {
            playButtonClickSound(player);
            handleOpenPermissions(player, area);
        }), 4, 0);

        // 구역 회수
        ItemStack barrier = createItem(Material.BARRIER,
                ChatColor.YELLOW + languageManager.getItemName("area_reclaim"),
                languageManager.getItemLore("area_reclaim").toArray(new String[0]));
        pane.addItem(new GuiItem(barrier, event -> {
            playButtonClickSound(player);
            handleReclaimArea(player, area);
        }), 6, 0);

        gui.addPane(pane);
        gui.show(player);
    }

    // 방문자 메뉴
    private void openVisitorMenu(Player player, Area area) {
        ChestGui gui = new ChestGui(1, ChatColor.DARK_GRAY + languageManager.getMessage("gui_title_visitor"));
        gui.setOnGlobalClick(event -> {
            if (!event.getClick().isShiftClick() && event.getAction() != InventoryAction.MOVE_TO_OTHER_INVENTORY) {
                event.setCancelled(true);
                return;
            }
            event.setCancelled(true);
        });

        StaticPane pane = new StaticPane(0, 0, 9, 1);
        // getName is null for a player the server has no name for, which is why there is a
        // fallback.
        String ownerName = Bukkit.getOfflinePlayer(area.getOwner()).getName();
        if (ownerName == null)
            ownerName = "unknown";

        // 변수를 final로 복사
        final String finalOwnerName = ownerName;

        // 구역 정보
        Map<String, String> infoVariables = new HashMap<>();
        // These keys fill the placeholders in the area_info lore; the click message uses its own
        // owner_name key.
        infoVariables.put("owner", ownerName);
        infoVariables.put("radius", String.valueOf(area.getRadius()));
        infoVariables.put("height", String.valueOf(area.getHeight()));

        List<String> areaInfoLore = languageManager.getItemLore("area_info", infoVariables);

        ItemStack infoBeacon = createItem(Material.BEACON,
                ChatColor.GOLD + languageManager.getItemName("area_info"),
                areaInfoLore.toArray(new String[0]));
        pane.addItem(new GuiItem(infoBeacon, event -> {
            playButtonClickSound(player);
            // Same visualizer call and argument as the owner's boundary button.
            LimsArea.getPlugin().getVisualizer().showBoundary(player, area, 30);

            Map<String, String> variables = new HashMap<>();
            variables.put("owner_name", finalOwnerName); // final 변수 사용
            player.sendMessage(ChatColor.GREEN + languageManager.getMessage("boundary_shown_owner", variables));
            closeInventoryDelayed(player);
        }), 4, 0);

        gui.addPane(pane);
        gui.show(player);
    }

    // 권한 설정 메뉴
    public void openPermissionMenu(Player player, Area area) {
        ChestGui gui = new ChestGui(3, ChatColor.DARK_GRAY + languageManager.getMessage("gui_title_permissions"));
        gui.setOnGlobalClick(event -> {
            if (!event.getClick().isShiftClick() && event.getAction() != InventoryAction.MOVE_TO_OTHER_INVENTORY) {
                event.setCancelled(true);
                return;
            }
            event.setCancelled(true);
        });

        // 친구 머리
        OutlinePane headPane = new OutlinePane(0, 0, 8, 3);
        // The keys are exactly the non-owner players with at least one permission, because Area
        // drops empty sets and never stores the owner.
        for (UUID guestUUID : area.getPermissions().keySet()) {
            headPane.addItem(new GuiItem(getPlayerHead(guestUUID), event -> {
                playButtonClickSound(player);
                openUserDetailMenu(player, area, guestUUID);
            }));
        }

        // 도구 팔레트
        StaticPane toolPane = new StaticPane(8, 0, 1, 3);
        ItemStack addPlayer = createItem(Material.NETHER_STAR,
                ChatColor.GREEN + languageManager.getItemName("add_player"),
                languageManager.getItemLore("add_player").toArray(new String[0]));
        toolPane.addItem(new GuiItem(addPlayer, event -> {
            playButtonClickSound(player);
            openAllPlayerList(player, area);
        }), 0, 0);

        ItemStack backBtn = createItem(Material.ARROW,
                ChatColor.WHITE + languageManager.getItemName("back_to_main"),
                languageManager.getItemLore("back_to_main").toArray(new String[0]));
        toolPane.addItem(new GuiItem(backBtn, event -> {
            playButtonClickSound(player);
            openMainMenu(player, area);
        }), 0, 2);

        gui.addPane(headPane);
        gui.addPane(toolPane);
        gui.show(player);
    }

    // 서버 내 플레이어 목록
    private void openAllPlayerList(Player player, Area area) {
        ChestGui gui = new ChestGui(6, ChatColor.DARK_GRAY + languageManager.getMessage("gui_title_playerlist"));
        gui.setOnGlobalClick(event -> {
            if (!event.getClick().isShiftClick() && event.getAction() != InventoryAction.MOVE_TO_OTHER_INVENTORY) {
                event.setCancelled(true);
                return;
            }
            event.setCancelled(true);
        });

        StaticPane navigationPane = new StaticPane(8, 5, 1, 1);
        ItemStack backBtn = createItem(Material.ARROW,
                ChatColor.WHITE + languageManager.getItemName("back_to_previous"),
                languageManager.getItemLore("back_to_previous").toArray(new String[0]));
        navigationPane.addItem(new GuiItem(backBtn, event -> {
            playButtonClickSound(player);
            openPermissionMenu(player, area);
        }), 0, 0);

        // 9 by 5 gives 45 slots and leaves the bottom row for the back button at (8, 5).
        OutlinePane playerPane = new OutlinePane(0, 0, 9, 5); // 5줄에 한꺼번에 표시
        for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
            // The owner is skipped because Area ignores permissions granted to the owner.
            if (onlinePlayer.getUniqueId().equals(area.getOwner()))
                continue;
            playerPane.addItem(new GuiItem(getPlayerHead(onlinePlayer.getUniqueId()), event -> {
                playButtonClickSound(player);
                // The detail menu works from the UUID alone, so it still opens if the clicked
                // player has gone offline since the list was built.
                openUserDetailMenu(player, area, onlinePlayer.getUniqueId());
            }));
        }

        gui.addPane(playerPane);
        gui.addPane(navigationPane);
        gui.show(player);
    }

    // 플레이어 개별 설정 메뉴
    private void openUserDetailMenu(Player player, Area area, UUID targetUUID) {
        String targetName = Bukkit.getOfflinePlayer(targetUUID).getName();
        if (targetName == null)
            targetName = "unkown";

        // The player name fills the placeholder in the title.
        Map<String, String> titleVariables = new HashMap<>();
        titleVariables.put("player", targetName);

        ChestGui gui = new ChestGui(1,
                ChatColor.DARK_BLUE + languageManager.getMessage("gui_title_user_detail", titleVariables));
        gui.setOnGlobalClick(event -> {
            if (!event.getClick().isShiftClick() && event.getAction() != InventoryAction.MOVE_TO_OTHER_INVENTORY) {
                event.setCancelled(true);
                return;
            }
            event.setCancelled(true);
        });

        StaticPane pane = new StaticPane(0, 0, 9, 1);

        ItemStack backBtn = createItem(Material.ARROW,
                ChatColor.WHITE + languageManager.getItemName("back_to_user_list"),
                languageManager.getItemLore("back_to_user_list").toArray(new String[0]));
        pane.addItem(new GuiItem(backBtn, event -> {
            playButtonClickSound(player);
            openPermissionMenu(player, area);
        }), 0, 0);

        // 블럭 상호작용, 파괴, 엔티티 조작 권한 설정
        setupPermissionButton(pane, area, targetUUID, PermissionType.BLOCK_INTERACT, 2, player);
        setupPermissionButton(pane, area, targetUUID, PermissionType.BLOCK_BREAK, 4, player);
        setupPermissionButton(pane, area, targetUUID, PermissionType.ENTITY_INTERACT, 6, player);

        gui.addPane(pane);
        gui.show(player);
    }

    private void setupPermissionButton(StaticPane pane, Area area, UUID target, PermissionType type, int x,
            Player player) {
        // The state is read once when the button is built; the click toggles from that snapshot,
        // which stays correct because every click rebuilds the whole menu.
        boolean hasPerm = area.hasPermission(target, type);
        Material material = hasPerm ? Material.LIME_DYE : Material.GRAY_DYE;
        ChatColor color = hasPerm ? ChatColor.GREEN : ChatColor.GRAY;

        Map<String, String> permVariables = new HashMap<>();
        permVariables.put("permission", type.getDisplayName());
        // The status text is a fixed Korean word, not an entry from the language files.
        permVariables.put("status", hasPerm ? "허용" : "거부");

        ItemStack item = createItem(material,
                color + languageManager.getItemName("permission_toggle", permVariables),
                languageManager.getItemLore("permission_toggle", permVariables).toArray(new String[0]));

        pane.addItem(new GuiItem(item, event -> {
            playButtonClickSound(player);

            if (hasPerm) {
                area.removePermission(target, type);
            } else {
                area.addPermission(target, type);
            }

            // 메뉴 새로고침
            openUserDetailMenu((Player) event.getWhoClicked(), area, target);
        }), x, 0);
    }

    private ItemStack getPlayerHead(UUID uuid) {
        // The display name is set when the head is first built, so a cached head keeps that name
        // even if the player's name changes later.
        if (headCache.containsKey(uuid))
            return headCache.get(uuid).clone();

        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        // getItemMeta can return null, in which case a plain head with no owner or name is cached.
        SkullMeta meta = (SkullMeta) head.getItemMeta();

        if (meta != null) {
            OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(uuid);
            meta.setOwningPlayer(offlinePlayer);
            meta.setDisplayName(ChatColor.YELLOW +
                    (offlinePlayer.getName() != null ? offlinePlayer.getName() : languageManager.getItemName("unknown_player")));
            head.setItemMeta(meta);
        }
        headCache.put(uuid, head);
        return head.clone();
    }

    // 콜백 핸들러들
    private void handleShowBoundary(Player player, Area area) {
        LimsArea.getPlugin().getVisualizer().showBoundary(player, area, 30);
        player.sendMessage(ChatColor.GREEN + languageManager.getMessage("boundary_shown"));
        closeInventoryDelayed(player);
    }

    private void handleOpenPermissions(Player player, Area area) {
        player.sendMessage(ChatColor.YELLOW + languageManager.getMessage("opening_permissions"));
        // Opens the menu through a new AreaGUI instance, which starts with its own empty head
        // cache.
        new AreaGUI().openPermissionMenu(player, area);
    }

    private void handleReclaimArea(Player player, Area area) {
        // Success or failure changes only the message; the menu closes either way.
        boolean success = LimsArea.getPlugin().getAreaManager().reclaimArea(player, area);
        if (success) {
            player.sendMessage(ChatColor.GREEN + languageManager.getMessage("area_reclaimed"));
        } else {
            player.sendMessage(ChatColor.RED + languageManager.getMessage("reclaim_failed"));
        }
        closeInventoryDelayed(player);
    }

    private ItemStack createItem(Material material, String name, String... lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            // The varargs array becomes the lore list, so an empty array gives an item with no
            // lore lines.
            meta.setLore(Arrays.asList(lore));
            item.setItemMeta(meta);
        }
        return item;
    }
}
