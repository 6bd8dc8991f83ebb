package codec;

import java.io.UnsupportedEncodingException;

public class TextDecoder {
	// key bytes for the second XOR layer, one per position in a 1024-byte block
	byte [] keyTable = new byte[1024];
	// order in which the positions of a 1024-byte block are swapped back
	int [] shuffleOrder = new int[1024];
	byte [] extraBytes = { -115, -128, 122, 30, 57, -123, 1, 88, -52, -79, -57, -33, 88, -8, 93, 91, 21, 51, -113, 64, 106, -128, 43, 86 };
	// key bytes for the first XOR layer, one per position in a 1024-byte block
	byte [] xorKey = new byte[1024];

	/**
	 * Decodes in place, overwriting the caller's array.
	 */
	public String decode(byte data[]) {
		int x, y, blockSize, len;
		int [] buffer = new int[1024];
		len = data.length;
		// undo the first XOR layer
		for (x = 1; x <= len; x++) {
			y = x;
			while (y>=1024) {
				y = y - 1024;
			}
			// Byte i takes key (i+1) mod 1024, so data[0] uses xorKey[1] and data[1023] uses
			// xorKey[0].
			data[x-1] = (byte) (xorKey[y] ^ data[x-1]);
		}
		// undo the shuffle inside each 1024-byte block
		y = 0;
		while (y < len ) {
			blockSize = len - y;
			if (blockSize>1024) {
				blockSize = 1024;
			}
			int count = 0;
			for(x = 0; x <= 1023; x++) {
				// Only positions inside this block count, so a short last block gets a shorter
				// swap list.
				if (shuffleOrder[x]<blockSize) {
					buffer[count]=shuffleOrder[x];
					count++;
				}
			}
			for(x = blockSize - 1; x >= 0; x--) {
				byte temp = data[x + y];
				data[x + y] = data[buffer[x] + y];
				data[buffer[x] + y] = temp;
			}
			y += 1024;
		}
		// undo the second XOR layer
		for (x = 1; x <= len; x++) {
			y = x;
			while (y>=1024) {
				y = y - 1024;
			}
			data[x-1] = (byte) (keyTable[y] ^ data[x-1]);
		}
		// drop the last 24 bytes of each block
		byte [] result = new byte[len-((int)(Math.floor((len-1)/1024) * 24 + 24))];
		x = 0;
		y = 0;
		while (x < len) {
			blockSize = len - (int)Math.floor(x/1024)*1024;
			if (blockSize>1024) {
				blockSize = 1024;
			}
			if (x < (int)Math.floor(x/1024)*1024 + blockSize-24) {
				result[y] = data[x]; y++;
			}
			x++;
		}
		String dataBlock = "error while decoding";
		try {
			dataBlock = new String(result, "UTF-8");
		} catch (UnsupportedEncodingException e) {}
		return dataBlock;
	}
}
