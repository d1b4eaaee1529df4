#!/usr/bin/env python3
"""Writes src/main/res/raw/gestures: the android.gesture.GestureStore file that car mode and its tutorial load,
one single-stroke gesture per name they compare. Run from the project's root: python3 tools/gestures.py"""
import math, struct

def line(*corners, n=24):  # a stroke through the given corners, n points per leg
    pts = []
    for (x0, y0), (x1, y1) in zip(corners, corners[1:]):
        pts += [(x0 + (x1 - x0) * i / n, y0 + (y1 - y0) * i / n) for i in range(n)]
    return pts + [corners[-1]]

def arc(cx, cy, r, start, end, n=24):  # degrees, screen coordinates (y grows downwards)
    return [(cx + r * math.cos(math.radians(start + (end - start) * i / n)),
             cy + r * math.sin(math.radians(start + (end - start) * i / n))) for i in range(n + 1)]

def chevron(vx, vy, opening, half, arm=200):  # '<' or 'V' drawn from the end of one arm to the other's
    a, b = math.radians(opening - half), math.radians(opening + half)
    return line((vx + arm * math.cos(a), vy + arm * math.sin(a)), (vx, vy), (vx + arm * math.cos(b), vy + arm * math.sin(b)))

# The library's default matching turns a stroke by up to 90 degrees to fit, so a 'V' and a '<' differ only
# in how wide they open (narrow 'V', wide '<'), and the slanted swipes stay within 22 degrees of level.
GESTURES = {
    # rightward strokes: previous track ("Swipe Right for PREVIOUS TRACK")
    "left_right": line((20, 100), (280, 100)),
    "leftup_rightdown": line((20, 75), (280, 125)),
    "topleft_bottomright": line((20, 50), (280, 150)),
    "bottomleft_topright": line((20, 150), (280, 50)),
    # leftward strokes: next track ("Swipe Left for NEXT TRACK")
    "right_left": line((280, 100), (20, 100)),
    "rightup_leftdown": line((280, 75), (20, 125)),
    "topright_bottomleft": line((280, 50), (20, 150)),
    "bottomright_topleft": line((280, 150), (20, 50)),
    "Repeat": chevron(150, 240, -90, 15),  # 'V', drawn from its top left
    "shuffle": arc(150, 90, 50, -30, -270) + arc(150, 190, 50, -90, 150),  # 'S', drawn from its top right
    "exit": chevron(60, 140, 0, 42),  # '<', drawn from its top right
}

with open("src/main/res/raw/gestures", "wb") as f:
    f.write(struct.pack(">hi", 1, len(GESTURES)))
    for gid, (name, pts) in enumerate(GESTURES.items(), 1):
        f.write(struct.pack(">H", len(name)) + name.encode() + struct.pack(">iqii", 1, gid, 1, len(pts)))
        for t, (x, y) in enumerate(pts):
            f.write(struct.pack(">ffq", x, y, 20 * t))
