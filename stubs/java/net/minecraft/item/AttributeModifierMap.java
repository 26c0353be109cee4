// Stand-in for the Guava Multimap<String, AttributeModifier> that Minecraft 1.7.10 returns for an item's attribute
// modifiers (stubs/): entries() lists (attribute name, modifier) pairs.
package net.minecraft.item;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.minecraft.entity.ai.attributes.AttributeModifier;

public class AttributeModifierMap {
    private final List<Map.Entry<String, AttributeModifier>> entries = new ArrayList<Map.Entry<String, AttributeModifier>>();
    public boolean put(String attribute, AttributeModifier modifier) { return entries.add(new AbstractMap.SimpleEntry<String, AttributeModifier>(attribute, modifier)); }
    public Collection<Map.Entry<String, AttributeModifier>> entries() { return entries; }
}
