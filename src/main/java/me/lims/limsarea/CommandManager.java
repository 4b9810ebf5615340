/*
 * Handles the plugin's command and its tab completion, for players only. onCommand first checks a
 * general use permission, then a per-subcommand permission, and then passes control to a handler.
 * Every handler that targets an area finds it from the player's current location through
 * AreaManager.getAreaAt. Creation, deletion, reclaiming and item generation go through
 * AreaManager, boundary display goes through AreaVisualizer, and the manage menu goes through
 * AreaGUI. All player-facing text comes from LanguageManager message keys.
 */
package me.lims.limsarea;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class CommandManager implements CommandExecutor, TabCompleter {

    private final AreaManager areaManager;
    private final AreaVisualizer visualizer;
    private final AreaGUI areaGUI;
    private final LanguageManager languageManager;

    public CommandManager(AreaManager areaManager, AreaVisualizer visualizer, AreaGUI areaGUI, LanguageManager languageManager) {
        this.areaManager = areaManager;
        this.visualizer = visualizer;
        this.areaGUI = areaGUI;
        this.languageManager = languageManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        // Returning false for a non-player sender makes Bukkit print the command's usage text.
        if (!(sender instanceof Player player)) {
            return false;
        }

        // Ops pass this general gate without limsarea.use, but each subcommand below still checks
        // its own permission node.
        if (!player.isOp() && !player.hasPermission("limsarea.use")) {
            player.sendMessage(ChatColor.RED + languageManager.getMessage("no_permission"));
            return true;
        }

        // Returning false when no subcommand is given also shows the usage text.
        if (args.length == 0) {
            return false;
        }

        // Subcommand names match case-insensitively, so CREATE reaches the create branch.
        switch (args[0].toLowerCase()) {
            case "create":
                if (!player.hasPermission("limsarea.create")) {
                    player.sendMessage(ChatColor.RED + languageManager.getMessage("no_create_permission"));
                    return true;
                }
                handleCreate(player, args);
                break;

            case "give":
                if (!player.hasPermission("limsarea.give")) {
                    player.sendMessage(ChatColor.RED + languageManager.getMessage("no_give_permission"));
                    return true;
                }
                handleGive(player, args);
                break;

            case "manage":
                if (!player.hasPermission("limsarea.manage")) {
                    player.sendMessage(ChatColor.RED + languageManager.getMessage("no_manage_permission"));
                    return true;
                }
                handleManage(player);
                break;

            case "delete":
                if (!player.hasPermission("limsarea.delete")) {
                    player.sendMessage(ChatColor.RED + languageManager.getMessage("no_delete_permission"));
                    return true;
                }
                handleDelete(player);
                break;

            case "reclaim":
                if (!player.hasPermission("limsarea.reclaim")) {
                    player.sendMessage(ChatColor.RED + languageManager.getMessage("no_reclaim_permission"));
                    return true;
                }
                handleReclaim(player);
                break;

            case "check":
                if (!player.hasPermission("limsarea.check")) {
                    player.sendMessage(ChatColor.RED + languageManager.getMessage("no_check_permission"));
                    return true;
                }
                handleCheck(player);
                break;

            // An unknown subcommand gets a message and returns true, so no usage text follows.
            default:
                player.sendMessage(ChatColor.RED + languageManager.getMessage("unknown_command"));
                break;
        }
        // Returning true tells Bukkit the command was handled, and that includes the early returns
        // after a permission denial.
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {
        List<String> completions = new ArrayList<>();

        // For the first argument, offers the subcommands whose names start with the typed prefix,
        // ignoring case; an empty prefix lists all six.
        if (args.length == 1) {
            String[] subcommands = { "create", "delete", "reclaim", "give", "manage", "check" };
            for (String subcommand : subcommands) {
                if (subcommand.toLowerCase().startsWith(args[0].toLowerCase())) {
                    completions.add(subcommand);
                }
            }
        } else if (args.length == 2) {
            String subcommand = args[0].toLowerCase();
            switch (subcommand) {
                case "create":
                case "give":
                    completions.add("<radius>");
                    break;
                case "delete":
                case "reclaim":
                    break;
            }
        } else if (args.length == 3) {
            String subcommand = args[0].toLowerCase();
            if (subcommand.equals("create") || subcommand.equals("give")) {
                completions.add("<height>");
            }
        }

        return completions;
    }

    /**
     * Expects create <radius> <height>, and the area is centered on the player's current location.
     */
    private void handleCreate(Player player, String[] args) {
        try {
            if (args.length < 3) {
                player.sendMessage(ChatColor.RED + languageManager.getMessage("create_usage"));
                return;
            }

            // A non-integer such as 5.5 throws NumberFormatException, which sends the
            // invalid-numbers message.
            int r = Integer.parseInt(args[1]);
            int h = Integer.parseInt(args[2]);
            
            int result = areaManager.createNewArea(player, player.getLocation(), r, h);

            // Maps validateArea's codes: 0 is success, 1 is a size over the limit and 2 is an
            // overlap; any other value falls to the unknown-error message.
            switch (result) {
                case 0:
                    player.sendMessage(ChatColor.GREEN + languageManager.getMessage("create_success"));
                    Bukkit.getLogger().info("[LimsArea] Area created by " + player.getName() + " at (" +
                            player.getLocation().getBlockX() + ", " +
                            player.getLocation().getBlockY() + ", " +
                            player.getLocation().getBlockZ() + ")");
                    break;
                case 1:
                    player.sendMessage(ChatColor.RED + languageManager.getMessage("create_failed_range"));
                    player.sendMessage(ChatColor.GRAY + languageManager.getMessage("create_failed_range_limit"));
                    break;
                case 2:
                    player.sendMessage(ChatColor.RED + languageManager.getMessage("create_failed_overlap"));
                    break;
                default:
                    player.sendMessage(ChatColor.RED + languageManager.getMessage("create_unknown_error"));
                    break;
            }

        } catch (NumberFormatException e) {
            player.sendMessage(ChatColor.RED + languageManager.getMessage("create_invalid_numbers"));
        } catch (Exception e) {
            player.sendMessage(ChatColor.RED + languageManager.getMessage("create_error"));
            e.printStackTrace();
        }
    }

    private void handleDelete(Player player) {
        // Acts on whichever area the player is standing in. deleteArea removes its beacon display
        // and hitbox, then drops the storage and index entries.
        Area area = areaManager.getAreaAt(player.getLocation());

        if (area != null) {
            UUID id = area.getId();
            areaManager.deleteArea(id);
            player.sendMessage(ChatColor.YELLOW + languageManager.getMessage("delete_success"));
            player.sendMessage(ChatColor.GRAY + languageManager.getMessage("delete_id") + ChatColor.WHITE + id);
            Bukkit.getLogger().info("[LimsArea] Removed: " + id);
        } else {
            player.sendMessage(ChatColor.RED + languageManager.getMessage("delete_no_area"));
        }
    }

    private void handleReclaim(Player player) {
        // Only the owner of the area the player stands in may reclaim it.
        Area area = areaManager.getAreaAt(player.getLocation());

        if (area != null) {
            if (!area.getOwner().equals(player.getUniqueId())) {
                player.sendMessage(ChatColor.RED + languageManager.getMessage("reclaim_not_owner"));
                return;
            }

            // A false result leaves the area in place, for example when the inventory has no room
            // for the generator item.
            boolean success = areaManager.reclaimArea(player, area);
            
            if (success) {
                player.sendMessage(ChatColor.GREEN + languageManager.getMessage("reclaim_success"));
                // area still refers to the removed Area object, so its radius and height can be
                // printed after deletion.
                player.sendMessage(ChatColor.GRAY + languageManager.getMessage("reclaim_radius") + ChatColor.WHITE + area.getRadius());
                player.sendMessage(ChatColor.GRAY + languageManager.getMessage("reclaim_height") + ChatColor.WHITE + area.getHeight());
                player.sendMessage(ChatColor.YELLOW + languageManager.getMessage("reclaim_item_given"));
                
                Bukkit.getLogger().info("[LimsArea] Area reclaimed by " + player.getName() + " at (" +
                        player.getLocation().getBlockX() + ", " +
                        player.getLocation().getBlockY() + ", " +
                        player.getLocation().getBlockZ() + ")");
            } else {
                player.sendMessage(ChatColor.RED + languageManager.getMessage("reclaim_error"));
            }
        } else {
            player.sendMessage(ChatColor.RED + languageManager.getMessage("reclaim_no_area"));
        }
    }

    /**
     * Prints the player's block coordinates and, if the player stands in an area, its ID and owner
     * UUID, then outlines the area; the header line frames the output at both ends.
     */
    private void handleCheck(Player player) {
        Location loc = player.getLocation();
        Area area = areaManager.getAreaAt(loc);

        player.sendMessage(ChatColor.DARK_GRAY + languageManager.getMessage("check_header"));
        player.sendMessage(ChatColor.GRAY + languageManager.getMessage("check_current_location") + ChatColor.WHITE + 
            loc.getBlockX() + ", " + loc.getBlockY() + ", " + loc.getBlockZ());

        if (area != null) {
            player.sendMessage(ChatColor.GREEN + languageManager.getMessage("check_inside"));
            player.sendMessage(ChatColor.GRAY + languageManager.getMessage("check_area_id") + ChatColor.WHITE + area.getId());
            player.sendMessage(ChatColor.GRAY + languageManager.getMessage("check_owner") + ChatColor.WHITE + area.getOwner());
            // This call is subject to the visualizer's 3 second throttle, so repeated checks may
            // not redraw the outline.
            visualizer.showBoundary(player, area, 5);
        } else {
            player.sendMessage(ChatColor.RED + languageManager.getMessage("check_outside"));
        }
        player.sendMessage(ChatColor.DARK_GRAY + languageManager.getMessage("check_header"));
    }

    // 영역 발생기 아이템을 생성해 지급
    private void handleGive(Player player, String[] args) {
        try {
            if (args.length < 3) {
                player.sendMessage(ChatColor.RED + languageManager.getMessage("give_usage"));
                return;
            }

            // Expects give <radius> <height>; these values are passed to AreaManager without being
            // compared against the configured maxima here.
            int r = Integer.parseInt(args[1]);
            int h = Integer.parseInt(args[2]);

            // areaManager를 통해 아이템 생성
            ItemStack areaGenerator = areaManager.createAreaGeneratorItem(r, h);
            player.getInventory().addItem(areaGenerator);

            player.sendMessage(ChatColor.GREEN + languageManager.getMessage("give_success"));

        } catch (NumberFormatException e) {
            player.sendMessage(ChatColor.RED + languageManager.getMessage("give_invalid_numbers"));
        } catch (Exception e) {
            player.sendMessage(ChatColor.RED + languageManager.getMessage("create_error"));
            e.printStackTrace();
        }
    }

    // 영역 관리 메뉴 열기
     private void handleManage(Player player) {
        // Opens the menu for the area at the player's location; a player standing outside any area
        // only gets a message.
        Area area = areaManager.getAreaAt(player.getLocation());

        if (area == null) {
            player.sendMessage(ChatColor.RED + languageManager.getMessage("manage_no_area"));
            return;
        }

        areaGUI.openMainMenu(player, area);
    }
}
