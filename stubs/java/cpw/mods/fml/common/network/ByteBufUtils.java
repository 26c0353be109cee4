// Stand-in for FML's ByteBufUtils (stubs/): item stacks, NBT and strings on a netty ByteBuf.
package cpw.mods.fml.common.network;

import java.io.IOException;
import java.nio.charset.Charset;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;

public class ByteBufUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static void writeTag(ByteBuf to, NBTTagCompound tag) {
        to.writeBoolean(tag != null);
        if (tag == null) return;
        try { CompressedStreamTools.func_74800_a(tag, new ByteBufOutputStream(to)); } catch (IOException e) { throw new RuntimeException(e); }
    }

    public static NBTTagCompound readTag(ByteBuf from) {
        if (!from.readBoolean()) return null;
        try { return CompressedStreamTools.func_74794_a(new ByteBufInputStream(from)); } catch (IOException e) { throw new RuntimeException(e); }
    }

    public static void writeItemStack(ByteBuf to, ItemStack stack) {
        if (stack == null) { to.writeShort(-1); return; }
        to.writeShort(Item.func_150891_b(stack.func_77973_b()));
        to.writeByte(stack.field_77994_a);
        to.writeShort(stack.func_77960_j());
        writeTag(to, stack.func_77978_p());
    }

    public static ItemStack readItemStack(ByteBuf from) {
        short id = from.readShort();
        if (id < 0) return null;
        ItemStack s = new ItemStack(Item.func_150899_d(id), from.readByte(), from.readShort());
        s.func_77982_d(readTag(from));
        return s;
    }

    public static void writeUTF8String(ByteBuf to, String s) {
        byte[] b = s.getBytes(UTF8);
        // The byte count goes out as a four-byte int here, while FML's real ByteBufUtils writes it
        // as a varint, so strings from this stub do not match the real layout.
        to.writeInt(b.length);
        to.writeBytes(b);
    }

    public static String readUTF8String(ByteBuf from) {
        byte[] b = new byte[from.readInt()];
        from.readBytes(b);
        return new String(b, UTF8);
    }
}
