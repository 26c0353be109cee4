// Host example (stubs/): the library calls that the larger mod's survival mode and screens make, which
// nothing in this part of the mod makes. Started by `bash stubs/run survival` (Launch picks it), on the console's host
// world: Ninja Murasaki's shadow clones, flight and pursuit, loadouts by roster, the hub placeholder screen and the
// player preview; prints what comes back.
package host;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import com.example.examplemod.client.gui.GuiHexHubPlaceholder;
import com.example.examplemod.client.gui.HexPlayerPreviewRenderer;
import com.example.examplemod.survival.SurvivalCharacterCombatLoadout;
import com.example.examplemod.survival.SurvivalEncounter;
import com.example.examplemod.survival.SurvivalMurasakiCloneController;
import com.example.examplemod.survival.SurvivalOpponentDefinition;
import com.example.examplemod.survival.SurvivalOpponentMobilityController;
import com.example.examplemod.survival.SurvivalOpponentMobilityProfile;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.util.DamageSource;
import noppes.npcs.controllers.ServerCloneController;
import noppes.npcs.entity.EntityCustomNpc;

public class SurvivalExample {
    private static PrintStream console;
    private static Host host;

    public static void main(String[] args) throws Exception {
        console = new PrintStream(System.out, true, "UTF-8");
        System.setOut(System.err);
        host = Host.start(new File(System.getProperty("host.dir", "run")));

        // Ninja Murasaki: a CustomNPC body of 100 health 10 blocks from the player, also kept as the CustomNPC clone
        // "Ninja Murasaki" (tab 3) that the opponent definition names, which the shadow clones are spawned from.
        EntityCustomNpc murasaki = new EntityCustomNpc(host.world);
        murasaki.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(100.0D);
        murasaki.func_94058_c("Ninja Murasaki");
        murasaki.func_70012_b(host.player.field_70165_t, host.player.field_70163_u, host.player.field_70161_v + 10.0D, 180F, 0F);
        ServerCloneController.Instance.addClone(murasaki, "Ninja Murasaki", 3);
        host.world.func_72838_d(murasaki);
        SurvivalEncounter encounter = new SurvivalEncounter(new SurvivalOpponentDefinition(3, "Ninja Murasaki", 10.0D, 500L, 2,
                true, null, null, null, null, "Ninja Murasaki", SurvivalMurasakiCloneController.ROSTER_ID, Integer.MIN_VALUE, false, 1.0D), 1);
        for (float health : new float[] {70F, 67F}) {
            murasaki.func_70606_j(health);
            SurvivalMurasakiCloneController.tick(host.player, encounter, murasaki);
            host.settle();
            say("Murasaki at " + (int) health + " % health, tick: " + clones().size() + " clone(s)");
        }
        print(host.run("chat"));
        show(murasaki);
        for (EntityLivingBase clone : clones()) show(clone);
        for (int i = 0; i < 20; i++) {
            host.tick();
            SurvivalMurasakiCloneController.tick(host.player, encounter, murasaki);
        }
        say("after 20 ticks:");
        for (EntityLivingBase clone : clones()) show(clone);
        say(String.format("the player's health %.2f / %.2f", host.player.func_110143_aJ(), host.player.func_110138_aP()));
        EntityLivingBase clone = clones().get(0);
        clone.func_70097_a(DamageSource.func_76365_a(host.player), clone.func_110143_aJ());
        say("killed clone " + clone.func_145782_y() + " (health " + clone.func_110143_aJ() + "); handleCloneDeath -> "
                + SurvivalMurasakiCloneController.handleCloneDeath(clone, encounter));
        show(murasaki);

        // Flight and pursuit: a flying opponent gets its CustomNPC flight settings on spawn, a grounded one none; each tick
        // the flyer, 25 blocks away, is pushed and steered toward the player.
        EntityCustomNpc flyer = new EntityCustomNpc(host.world), walker = new EntityCustomNpc(host.world);
        flyer.func_94058_c("Frieza");
        flyer.func_70012_b(host.player.field_70165_t, host.player.field_70163_u, host.player.field_70161_v - 25.0D, 0F, 0F);
        host.world.func_72838_d(flyer);
        SurvivalOpponentDefinition flying = opponent(new SurvivalOpponentMobilityProfile(true, 1.6D, 0.25D, 40, true));
        SurvivalOpponentMobilityController.onSpawn(flyer, flying);
        SurvivalOpponentMobilityController.onSpawn(walker, opponent(new SurvivalOpponentMobilityProfile(false, 1.6D, 0.25D, 40, true)));
        say("onSpawn, flying: " + flight(flyer));
        say("onSpawn, grounded: " + flight(walker));
        pursuit(flyer);
        for (int i = 0; i < 20; i++) {
            host.tick();
            SurvivalOpponentMobilityController.tick(flyer, host.player, flying);
        }
        say("after 20 ticks, each with tick:");
        pursuit(flyer);

        Random rng = new Random(1);
        for (String roster : new String[] {"db_kid_goku", "vegeta_forms", "no_such_roster"}) {
            SurvivalCharacterCombatLoadout loadout = SurvivalCharacterCombatLoadout.forRoster(roster);
            say("forRoster " + roster + ": super " + name(loadout.chooseSuper(rng, 0, 20.0D)) + ", ultimate "
                    + name(loadout.chooseUltimate(rng, 0, 20.0D)) + " (stage 0, 20 blocks away)");
        }
        say("forRoster db_kid_goku: super " + name(SurvivalCharacterCombatLoadout.forRoster("db_kid_goku").chooseSuper(rng, 0, 1.0D))
                + " (stage 0, 1 block away)");

        print(host.run("key Open Main Hub"));
        host.showClientGui(new GuiHexHubPlaceholder(host.mc.field_71462_r, "Hex Survival", "Survival mode is in the larger mod.",
                "Esc returns to the Main Hub."), 0);
        print(host.run("screen"));
        drawPlayer(60, 90);
        drawPlayer(0, 0);
        print(host.run("type ESCAPE"));
        print(host.run("screen"));
    }

    private static SurvivalOpponentDefinition opponent(SurvivalOpponentMobilityProfile mobility) {
        return new SurvivalOpponentDefinition(2, "Frieza", 25.0D, 500L, 2, false, null, null, mobility, null, "Frieza", "frieza_forms",
                Integer.MIN_VALUE, false, 1.0D);
    }

    /** The flight settings the script API set on the CustomNPC, and how often it rebuilt its AI / resent it. */
    private static String flight(EntityCustomNpc npc) {
        return String.format("movementType %d, flySpeed %.2f, flyGravity %.2f, flyHeightLimit %d, hasFlyLimit %b, AI rebuilt %d, sent %d",
                npc.ais.movementType, npc.ais.flySpeed, npc.ais.flyGravity, npc.ais.flyHeightLimit, npc.ais.hasFlyLimit, npc.aiUpdates, npc.clientUpdates);
    }

    private static void pursuit(EntityCustomNpc npc) {
        say(String.format("'%s' %.2f blocks from the player, motion %.3f %.3f %.3f, attack target %s", npc.func_70005_c_(),
                npc.func_70032_d(host.player), npc.field_70159_w, npc.field_70181_x, npc.field_70179_y,
                npc.func_70638_az() == null ? "none" : npc.func_70638_az().func_70005_c_()));
    }

    private static String name(SurvivalCharacterCombatLoadout.KiMove move) { return move == null ? "none" : "'" + move.name + "'"; }

    /** The player preview in a w x h box at 20,20 over the current screen, and what the renderer recorded as drawn. */
    private static void drawPlayer(final int w, final int h) {
        RenderManager.field_78727_a.clearFrame();
        host.onClient(new Runnable() { public void run() { HexPlayerPreviewRenderer.drawPlayer(host.mc, host.mc.field_71439_g, 20, 20, w, h, 30, 150.0F); } });
        String drawn = "";
        for (RenderManager.Drawn d : RenderManager.field_78727_a.frame)
            drawn += " drew " + d.entity.getClass().getName() + " '" + d.entity.func_70005_c_() + "' at " + d.x + "," + d.y + "," + d.z + " yaw " + d.yaw;
        say("drawPlayer in a " + w + "x" + h + " box:" + (drawn.isEmpty() ? " nothing drawn" : drawn));
    }

    /** The living Murasaki clones in the world. */
    private static List<EntityLivingBase> clones() {
        List<EntityLivingBase> out = new ArrayList<EntityLivingBase>();
        for (Object o : host.world.field_72996_f)
            if (o instanceof EntityLivingBase && ((EntityLivingBase) o).getEntityData().func_74767_n("HexMurasakiClone") && !((EntityLivingBase) o).field_70128_L) out.add((EntityLivingBase) o);
        return out;
    }

    private static void show(EntityLivingBase e) {
        say(String.format("%d '%s' at %.2f %.2f %.2f, %.2f blocks from the player, health %.2f / %.2f", e.func_145782_y(), e.func_70005_c_(),
                e.field_70165_t, e.field_70163_u, e.field_70161_v, e.func_70032_d(host.player), e.func_110143_aJ(), e.func_110138_aP()));
    }

    private static void say(String s) { console.println("[host] " + s); }

    private static void print(List<String> lines) { for (String s : lines) console.println(s); }
}
