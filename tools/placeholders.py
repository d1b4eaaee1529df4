#!/usr/bin/env python3
"""Writes the plain placeholder art of src/main/res/drawable: one solid shape per drawable, as a small PNG.
Run from the project's root: python3 tools/placeholders.py"""
import struct, zlib

def png(path, w, h, rgb, shape="rect"):
    rows = []
    for y in range(h):
        row = bytearray([0])
        for x in range(w):
            inside = shape == "rect" or (x - w / 2 + .5) ** 2 + (y - h / 2 + .5) ** 2 <= (min(w, h) / 2) ** 2
            row += bytes(rgb) + bytes([255 if inside else 0])
        rows.append(bytes(row))
    chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
    with open(path, "wb") as f:
        f.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0))
                + chunk(b"IDAT", zlib.compress(b"".join(rows))) + chunk(b"IEND", b""))

ART = {  # name: (width, height, colour, shape)
    "ic_launcher": (48, 48, (255, 120, 0), "circle"),
}

for name, (w, h, rgb, shape) in ART.items():
    png("src/main/res/drawable/%s.png" % name, w, h, rgb, shape)
