/*
 * Packs values into byte arrays for Bluetooth messages and unpacks them again, one bit at a time
 * where needed. Every position is a bit index, read most-significant bit first within each byte.
 * Write methods take the current bit index and return the index just past what they wrote, so
 * callers can chain them to lay out a packet. Read methods take the same kind of index but return
 * values, so the caller advances the index. The fixed-width WriteIntN and ReadIntN wrappers all
 * lead into WriteInt/WriteBit and ReadInt/ReadBit. WriteText encodes strings as ASCII bytes and
 * rendered glyphs, and the hex helpers convert between hex text and numbers.
 */
package com.ixtetec.ixtetec.bluetooth;

import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.TTFUtils;

import java.util.ArrayList;

public class BlueToothBit {
    //按位索引写入，索引从0开始，每字节从高位开始
    public static int WriteBoolean(byte[] data,int index,boolean value){
        // The bit at index sits at shift 7 - index % 8 within byte index / 8. So index 0 is the
        // top bit of data[0], and index 9 is the 0x40 bit of data[1].
        byte tmpb = (byte)(1 << (7 - index % 8));
        if(value){
            data[index / 8] |= tmpb;
        }else{
            // Clearing uses the inverted single-bit mask, so the other seven bits of the byte are
            // kept.
            tmpb = (byte)(~tmpb & 0xFF);
            data[index / 8] &= tmpb;
        }
        index ++;

        return index;
    }

    /**
     * WriteInt2 through WriteInt24 only fix the bit width: each keeps the low N bits of value and
     * returns index + N.
     */
    public static int WriteInt2(byte[] data,int index,int value){
        return WriteInt(data,index,value,2);
    }

    public static int WriteInt3(byte[] data,int index,int value){
        return WriteInt(data,index,value,3);
    }

    public static int WriteInt4(byte[] data,int index,int value){
        return WriteInt(data,index,value,4);
    }

    public static int WriteInt5(byte[] data,int index,int value){
        return WriteInt(data,index,value,5);
    }

    public static int WriteInt6(byte[] data,int index,int value){
        return WriteInt(data,index,value,6);
    }

    public static int WriteInt7(byte[] data,int index,int value){
        return WriteInt(data,index,value,7);
    }

    public static int WriteInt8(byte[] data,int index,int value){
        return WriteInt(data,index,value,8);
    }

    public static int WriteInt9(byte[] data,int index,int value){
        return WriteInt(data,index,value,9);
    }

    public static int WriteInt10(byte[] data,int index,int value){
        return WriteInt(data,index,value,10);
    }
    
    public static int WriteInt11(byte[] data,int index,int value){
        return WriteInt(data,index,value,11);
    }

    public static int WriteInt12(byte[] data,int index,int value){
        return WriteInt(data,index,value,12);
    }

    public static int WriteInt13(byte[] data,int index,int value){
        return WriteInt(data,index,value,13);
    }

    public static int WriteInt14(byte[] data,int index,int value){
        return WriteInt(data,index,value,14);
    }

    public static int WriteInt15(byte[] data,int index,int value){
        return WriteInt(data,index,value,15);
    }

    public static int WriteInt16(byte[] data,int index,int value){
        return WriteInt(data,index,value,16);
    }

    public static int WriteInt17(byte[] data,int index,int value){
        return WriteInt(data,index,value,17);
    }

    public static int WriteInt18(byte[] data,int index,int value){
        return WriteInt(data,index,value,18);
    }

    public static int WriteInt19(byte[] data,int index,int value){
        return WriteInt(data,index,value,19);
    }

    public static int WriteInt20(byte[] data,int index,int value){
        return WriteInt(data,index,value,20);
    }

    public static int WriteInt24(byte[] data,int index,int value){
        return WriteInt(data,index,value,24);
    }

    //在data中指定的index中写int
    public static int WriteInt(byte[] data,int index,int value,int size){
        // b gets ceil(size / 8) bytes, e.g. 2 for a 12-bit field and 4 for a 32-bit one.
        byte[] b = new byte[(int)Math.ceil(size / 8.0f)];
        // Shifting left by 32 - size drops the bits above the field and left-aligns it. For
        // example, size 12 and value 0xABC give 0xABC00000, while size 32 leaves value unchanged.
        value = value << (32 - size);

        for(int i = 0;i < b.length;i ++){//只接受4字节内的数
            // Takes the int's bytes from the top down, so the 12-bit example yields b = {0xAB,
            // 0xC0} with the unused low nibble zero.
            b[i] = (byte)((value >>> ((3 - i) * 8)) & 0xFF);
        }

        // Only the first size bits of b are copied, so the zero padding in the last byte never
        // reaches data.
        return WriteBit(data,index,b,size);
    }

    public static byte IntToByte(int value)
    {
        return (byte)(value & 0xFF);
    }

    public static int WriteInt32(byte[] data,int index,int value){
        return WriteInt(data,index,value,32);
    }

    public static int WriteByte32(byte[] data,int index,byte[] value) {
        // index / 8 drops any bit offset, so the 32 bytes are copied whole starting at the byte
        // containing index. The returned index is 256 bits past the one given.
        System.arraycopy(value,0,data,index / 8,32);

        return index + 32 * 8;
    }

    public static int WriteByte(byte[] data,int index,byte[] value,int count){
        // count is clamped to value.length, and as in WriteByte32 the copy starts at byte index /
        // 8.
        count = Math.min(count,value.length);
        System.arraycopy(value,0,data,index / 8,count);

        return index + count * 8;
    }

    public static int WriteBit7(byte[] data,int index,byte[] value) {
        return WriteBit(data,index,value,7);
    }

    public static int WriteBit(byte[] data,int index,byte[] value,int count){

        // count is capped at the bits value actually holds, and source bits are consumed from the
        // top bit of value[0] onward.
        int sByteCount = value.length * 8;
        count = Math.min(count,sByteCount);
        int countIndex = 0;

        while (count > countIndex){
            int dIndex = index % 8;
            int sIndex = countIndex % 8;
            // Each pass copies as many bits as fit before either the current destination byte or
            // the current source byte ends. For example, writing 12 bits at index 4 takes passes
            // of 4, 4 and 4 bits and returns 16.
            int cNum = Math.min(8 - dIndex,8 - sIndex);
            if(count < countIndex + cNum)//最后一字节
                cNum = count - countIndex;//只写剩余的位数

            int offset1 = sIndex;
            int offset2 = 8 - offset1 - cNum;
            // tmpb masks the source byte down to bits ending at this pass's last source bit. Any
            // bits above the pass's first bit only occur when sIndex > 0, which happens only after
            // a pass ended at a destination byte boundary. There the left shift below pushes them
            // past bit 7, and the byte stores drop them.
            int tmpb = ((0xFF << offset1) >>> (offset1 + offset2)) << offset2;
            short tmpb1 = (short)(value[countIndex / 8] & tmpb);

            // offset2 becomes the destination offset minus the source offset: a positive value
            // shifts the bits right into place, a negative one shifts them left, and zero leaves
            // them.
            offset2 = index % 8 - offset1;//目标段落前面需要填充多少位
            if(offset2 > 0) {
                tmpb1 >>>= offset2;
                tmpb >>>= offset2;
            }else if(offset2 < 0){
                tmpb1 <<= -offset2;
                tmpb <<= -offset2;
            }

            // Inverting the shifted mask clears exactly the destination bits being written, so the
            // surrounding bits in data survive the OR.
            tmpb = (byte)~tmpb & 0xFF;
            data[index / 8] &= tmpb;
            data[index / 8] |= tmpb1;

            countIndex += cNum;//已经写了
            index += cNum;//加上已经被写了的位数
        }

        // Returns the bit index just past the last copied bit.
        return index;
    }
    
    //将文本写入字节数组，返回新的偏移
    public static int WriteText(byte[] data,int index,String value,Typeface typeface){
        int SIZE = 12;
        // maxLen is the bit budget with the last three bytes held back, so the three-byte '...'
        // marker can still be written when text is cut. The whole-byte writes below assume index
        // is a multiple of 8.
        int maxLen = (data.length - 3) * 8;
        for(int i = 0;i < value.length();i ++){
            String str = value.substring(i,i + 1);
            char c = str.charAt(0);
            if(c <= 127){//英文字符直接写入
                // An ASCII character is cut once index + 1 passes maxLen and either more than
                // three characters remain from this one or one of the next two is non-ASCII.
                // Otherwise up to three trailing ASCII characters still go into the reserved
                // bytes, so 'abc' reaching the limit is written in full.
                if(index + 1 > maxLen && (value.length() - i > (24 / 8) || value.length() > i + 1 && value.charAt(i + 1) > 127 || value.length() > i + 2 && value.charAt(i + 2) > 127)){
                    // The ellipsis is three raw '.' bytes and ends the loop, so nothing after the
                    // cut is encoded.
                    data[index / 8] = '.';
                    data[(index + 8) / 8] = '.';
                    data[(index + 16) / 8] = '.';
                    index += 24;
                    break;
                }
                // An ASCII character takes one byte whose top bit is clear, which keeps it apart
                // from the glyph marker byte.
                data[index / 8] = (byte)c;
                index += 8;
            }else{//中文字符需要将其转成图片
                ArrayList<Integer> sizeOut = new ArrayList<Integer>();
                // Every other character is rendered on its own. sizeOut is filled by this call,
                // since its size then sets sizeData's length, and only datas[0] and sizeData[0]
                // are used below.
                Bitmap bitmap = TTFUtils.CreateTTFBitmap(typeface,str,SIZE,sizeOut);
                byte[] sizeData = new byte[sizeOut.size()];
                byte[][] datas = TTFUtils.TTFBitmapToWristStrapData(bitmap,sizeOut,sizeData);

                // tmp is the number of bits left after this glyph's marker byte and its data
                // bytes; a negative value means the glyph does not fit.
                int tmp = data.length * 8 - (index + 8 + datas[0].length * 8);//图片标志+字模
                // Cuts when fewer than 24 bits would remain and either the glyph does not fit,
                // more characters follow than bytes are left, or one of the next two characters is
                // non-ASCII. For example, tmp = 16 with one ASCII character after this one still
                // writes the glyph.
                if(tmp < (24) && (tmp < 0 || value.length() - i - 1 > tmp / 8 || value.length() > i + 1 && value.charAt(i + 1) > 127 || value.length() > i + 2 && value.charAt(i + 2) > 127)){
                    data[index / 8] = '.';
                    data[(index + 8) / 8] = '.';
                    data[(index + 16) / 8] = '.';
                    index += 24;
                    break;
                }

                // The marker is 0x80 ORed with the low four bits of sizeData[0], e.g. 0x0C gives
                // 0x8C. The set top bit separates it from ASCII bytes.
                int id = sizeData[0] & 0x0F;
                id |= 0x80;
                data[index / 8] = (byte)id;
                index += 8;

                // Glyph bytes follow the marker directly; index counts bits, so it advances by
                // eight per byte copied.
                System.arraycopy(datas[0],0,data,index / 8,datas[0].length);
                index += datas[0].length * 8;
            }
        }

        return index;
    }

    //读取
    public static boolean ReadBoolean(byte[] data,int index) {
        // True only when the single bit at index is 1.
        return 1 == ReadInt(data,index,1);
    }
    /**
     * ReadInt2 to ReadInt24 only fix the width. Results are unsigned, so ReadInt8 of 0xFF gives
     * 255, not -1.
     */
    public static int ReadInt2(byte[] data,int index) {
        return ReadInt(data,index,2);
    }

    public static int ReadInt3(byte[] data,int index) {
        return ReadInt(data,index,3);
    }

    public static int ReadInt4(byte[] data,int index) {
        return ReadInt(data,index,4);
    }

    public static int ReadInt5(byte[] data,int index) {
        return ReadInt(data,index,5);
    }

    public static int ReadInt6(byte[] data,int index){
        return ReadInt(data,index,6);
    }

    public static int ReadInt7(byte[] data,int index){
        return ReadInt(data,index,7);
    }

    public static int ReadInt8(byte[] data,int index){
        return ReadInt(data,index,8);
    }

    public static int ReadInt9(byte[] data,int index) {
        return ReadInt(data,index,9);
    }

    public static int ReadInt10(byte[] data,int index) {
        return ReadInt(data,index,10);
    }

    public static int ReadInt11(byte[] data,int index) {
        return ReadInt(data,index,11);
    }

    public static int ReadInt12(byte[] data,int index) {
        return ReadInt(data,index,12);
    }

    public static int ReadInt13(byte[] data,int index) {
        return ReadInt(data,index,13);
    }

    public static int ReadInt14(byte[] data,int index) {
        return ReadInt(data,index,14);
    }

    public static int ReadInt15(byte[] data,int index) {
        return ReadInt(data,index,15);
    }

    public static int ReadInt16(byte[] data,int index) {
        return ReadInt(data,index,16);
    }

    public static int ReadInt17(byte[] data,int index) {
        return ReadInt(data,index,17);
    }

    public static int ReadInt18(byte[] data,int index) {
        return ReadInt(data,index,18);
    }

    public static int ReadInt19(byte[] data,int index) {
        return ReadInt(data,index,19);
    }

    public static int ReadInt20(byte[] data,int index) {
        return ReadInt(data,index,20);
    }

    public static int ReadInt24(byte[] data,int index) {
        return ReadInt(data,index,24);
    }

    //在data中指定的index中读int
    public static int ReadInt(byte[] data,int index,int size) {
        // b comes back left-aligned, one byte for each started group of eight bits.
        byte[] b = ReadBit(data,index,size);

        int value = 0;
        int negative = 0;

        for(int i = 0;i < b.length;i ++)//只接受4字节内的数
        {
            int tmp = b[i];
            // offset places byte i big-endian, so the first byte ends up highest.
            int offset = (b.length - i - 1) * 8;

            // Java bytes are signed, so a byte with its top bit set is split. Its low seven bits
            // are ORed in and the top bit is added separately at offset + 7, which matches reading
            // the byte unsigned.
            if(tmp < 0){//负数，第一位是1
                tmp &= 0x7F;
                negative = 1 << (offset + 7);
            }else
                negative = 0;

            value |= tmp << offset;
            value += negative;
        }

        // For 12 bits read as {0xAB, 0xC0}, the loop builds 0xABC0 and the shift by 4 gives 0xABC.
        // For a full 32 bits, a set top bit makes the result negative.
        if(size % 8 > 0)
            value >>>= (8 - size % 8);//ReadBit的结果左对齐，右移去掉末尾的填充位

        return value;
    }

    public static int ReadInt32(byte[] data,int index) {
        return ReadInt(data,index,32);
    }

    public static byte[] ReadByte32(byte[] data,int index) {
        byte[] value = new byte[32];
        // As on the write side, index / 8 discards the bit offset and 32 whole bytes are copied
        // from that byte.
        System.arraycopy(data,index / 8,value,0,32);
        return value;
    }

    public static byte[] ReadByte(byte[] data,int index,int size) {
        byte[] value = new byte[size];
        // size counts bytes here, not bits.
        System.arraycopy(data,index / 8,value,0,size);
        return value;
    }

    public static byte[] ReadBit7(byte[] data,int index) {
        return ReadBit(data,index,7);
    }

    public static byte[] ReadBit(byte[] data,int index,int size){
        // A fresh zeroed array of ceil(size / 8) bytes receives the bits from its top bit onward,
        // so the last byte's unused low bits stay 0.
        byte[] b = new byte[(int)Math.ceil(size / 8.0f)];
        int dataIndex = 0;

        while (size > dataIndex){
            int dIndex = index % 8;
            int sIndex = dataIndex % 8;
            int cNum = Math.min(8 - dIndex, 8 - sIndex);
            if(size < dataIndex + cNum)//最后一字节
                cNum = size - dataIndex;//只读剩余的位数

            int offset1 = dIndex;
            int offset2 = 8 - offset1 - cNum;
            // The mask is cut to eight bits before shifting, so it covers exactly cNum bits
            // starting at dIndex. For example, dIndex 3 and cNum 4 give 0x1E.
            int tmpb = ((0xFF & (0xFF << offset1)) >>> (offset1 + offset2)) << offset2;
            short tmpb1 = (short) (data[index / 8] & tmpb);

            // offset2 is the output offset minus the data offset and moves the read bits to their
            // place in b.
            offset2 = sIndex - offset1;//目标段落前面需要填充多少位
            if(offset2 > 0) {
                tmpb1 >>>= offset2;
                tmpb >>>= offset2;
            }else if(offset2 < 0){
                tmpb1 <<= -offset2;
                tmpb <<= -offset2;
            }

            // As in WriteBit, the inverted mask clears the target bits of b before the OR.
            tmpb = (byte)~tmpb & 0xFF;
            b[dataIndex / 8] = (byte) (b[dataIndex / 8] & tmpb);
            b[dataIndex / 8] = (byte) (b[dataIndex / 8] | tmpb1);

            dataIndex += cNum;//已经读了
           index += cNum;//加上已经被读了的位数
        }

        return  b;
    }

    //将Hex格式的字符串转成byte[]
    public static short[] HexStringToBytes(String value){
        // An odd-length string gets a leading 0, so "ABC" is read as 0x0A, 0xBC. Each pair is
        // parsed in base 16 into a short, so values above 0x7F stay positive, and a non-hex pair
        // throws NumberFormatException.
        if(value.length() % 2 != 0){
            value = "0" + value;
        }

        int len = value.length() / 2;
        short[] byts = new short[len];

        for (int i = 0;i < len;i ++) {
            byts[i] = Short.parseShort(value.substring(i * 2,i * 2 + 2),16);
        }

        return byts;
    }

    public static int HexStringToInt(String value) {
        int intData = 0;

        // Exactly the first eight characters are read as four big-endian bytes, so "0000ABCD"
        // gives 0xABCD. A shorter string makes substring throw, and any extra characters are
        // ignored.
        for(int i = 0;i < 4;i ++){
            final int b = Integer.parseInt(value.substring(i * 2,i * 2 + 2),16);
            intData |= (b << ((3 - i) * 8));
        }

        LogUtils.d("BlueToothBit HexStringToInt",value + "\tint:" + intData);

        return intData;
    }

    public static String IntToHexString(int value) {
        StringBuilder devIdStr = new StringBuilder();

        for(int i = 0;i < 4;i ++){
            // Bytes are taken from the top down, and %02X prints a negative byte as two unsigned
            // hex digits. So 0x1234ABCD becomes "1234ABCD", the form HexStringToInt reads back.
            byte b = (byte)((value >> (3 - i) * 8) & 0xFF);
            devIdStr.append(String.format("%02X",b));
        }

        LogUtils.d("BlueToothBit IntToHexString",value + "\tString:" + devIdStr);

        return devIdStr.toString();
    }
}
