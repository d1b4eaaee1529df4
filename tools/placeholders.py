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
    # tab icons: Search, Downloads, Playlists, Player, More
    "tab1": (32, 32, (66, 133, 244), "circle"), "tab2": (32, 32, (52, 168, 83), "circle"),
    "tab3": (32, 32, (171, 71, 188), "circle"), "tab4": (32, 32, (255, 152, 0), "circle"),
    "tab5": (32, 32, (0, 150, 136), "circle"),
    # player controls: green = will play, orange = will pause; bright = on, grey = off
    "play": (56, 56, (46, 160, 67), "circle"), "pause": (56, 56, (230, 120, 20), "circle"),
    "repeat": (40, 40, (140, 140, 140), "rect"), "repeat_enable": (40, 40, (33, 150, 243), "rect"),
    "repeat_one": (40, 40, (156, 39, 176), "rect"),
    "shuffle": (40, 40, (140, 140, 140), "rect"), "shuffle_enable": (40, 40, (33, 150, 243), "rect"),
    "ab_blank": (40, 40, (140, 140, 140), "rect"), "ab_half": (40, 40, (255, 193, 7), "rect"),
    "ab_full": (40, 40, (76, 175, 80), "rect"),
    "bookmark_enable": (40, 40, (244, 67, 54), "rect"), "bookmark_disable": (40, 40, (140, 140, 140), "rect"),
    "equalizer": (40, 40, (140, 140, 140), "rect"), "equalizer_enable": (40, 40, (0, 188, 212), "rect"),
    "playlist_player": (40, 40, (140, 140, 140), "rect"), "playlist_player_enable": (40, 40, (255, 152, 0), "rect"),
    "twitter_enable": (40, 40, (29, 161, 242), "circle"), "twitter_disable": (40, 40, (140, 140, 140), "circle"),
    "fb_enable": (40, 40, (59, 89, 152), "circle"), "fb_disable": (40, 40, (140, 140, 140), "circle"),
    "tw_btn_enabled": (120, 40, (29, 161, 242), "rect"), "tw_btn_disabled": (120, 40, (140, 140, 140), "rect"),
    "fb_btn_enabled": (120, 40, (59, 89, 152), "rect"), "fb_btn_disabled": (120, 40, (140, 140, 140), "rect"),
    "slide_previous": (32, 32, (96, 125, 139), "circle"), "slide_previous_disable": (32, 32, (210, 210, 210), "circle"),
    "slide_next": (32, 32, (96, 125, 139), "circle"), "slide_next_disable": (32, 32, (210, 210, 210), "circle"),
    # album art and song thumbnails (bitmaps: the code decodes them)
    "music_note": (200, 200, (63, 81, 181), "rect"), "album_car": (200, 200, (63, 81, 181), "rect"),
    "thumbnail_1": (64, 64, (121, 134, 203), "rect"), "placehlder": (64, 64, (121, 134, 203), "rect"),
    # list row icons
    "play_icon": (24, 24, (46, 160, 67), "circle"), "play_song": (32, 32, (255, 152, 0), "circle"),
    "play_button": (32, 32, (46, 160, 67), "circle"), "pause_button": (32, 32, (230, 120, 20), "circle"),
    "download_list": (32, 32, (46, 160, 67), "rect"), "download2": (32, 32, (33, 150, 243), "rect"),
    "delete_folder": (32, 32, (229, 57, 53), "circle"),
    "folder": (48, 40, (255, 202, 40), "rect"), "folder_open": (48, 40, (255, 160, 0), "rect"),
    "edit": (32, 32, (140, 140, 140), "rect"), "edit_select": (32, 32, (229, 57, 53), "rect"),
    "tick": (32, 32, (46, 160, 67), "rect"), "tick_disable": (32, 32, (200, 200, 200), "rect"),
    "passcode_square_empty": (40, 40, (224, 224, 224), "rect"), "passcode_square_filled": (40, 40, (33, 33, 33), "rect"),
    "bullet": (16, 16, (33, 150, 243), "circle"), "bullet_blank": (16, 16, (200, 200, 200), "circle"),
    # the seven rows of the More tab
    "setting": (40, 40, (96, 125, 139), "rect"), "album": (40, 40, (171, 71, 188), "rect"),
    "artist": (40, 40, (0, 150, 136), "rect"), "rate": (40, 40, (255, 193, 7), "rect"),
    "most_played": (40, 40, (244, 67, 54), "rect"), "recently_played": (40, 40, (33, 150, 243), "rect"),
    "recently_added": (40, 40, (76, 175, 80), "rect"),
}

for name, (w, h, rgb, shape) in ART.items():
    png("src/main/res/drawable/%s.png" % name, w, h, rgb, shape)
