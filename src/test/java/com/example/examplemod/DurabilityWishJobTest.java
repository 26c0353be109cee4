package com.example.examplemod;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/** J20: a sword fortified by Porunga's durability wish wears more slowly and its tooltip shows the fortified line. */
public class DurabilityWishJobTest {

    @Test
    public void fortifiedItemWearsSlowerAndShowsItsDurability() throws Exception {
        Harness h = new Harness();
        String out = h.run("give minecraft:diamond_sword", "give jinryuudragonbc:ItemNamekDragonBlock 7", "key Open Main Hub", "click 213 120", "tick 80",
                "click 290 140", "tick 5", "click 80 95", "tick 5", "spawn 1 0 2", "attack 3", "attack 3", "attack 3", "attack 3", "inv");
        assertTrue(out, out.contains("slot 0: 1x minecraft:diamond_sword meta 3 'Sword Diamond' {HexDurabilityWish:{Uses:1,BonusPct:25.0d,LastSource:1,DamageCarry:0.2"));

        Object player = h.host.getClass().getField("clientPlayer").get(h.host);
        Object inv = field(player, "field_71071_by");
        Object stack = ((Object[]) field(inv, "field_70462_a"))[0];
        Object tip = stack.getClass().getMethod("func_82840_a", player.getClass().getSuperclass(), boolean.class).invoke(stack, player, false);
        assertTrue(String.valueOf(tip), String.valueOf(tip).contains("§7Durability: §f1948 / 1952 §8(Fortified)"));
    }

    private static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try { Field f = c.getDeclaredField(name); f.setAccessible(true); return f.get(o); } catch (NoSuchFieldException ignored) {}
        }
        throw new NoSuchFieldException(name);
    }
}
