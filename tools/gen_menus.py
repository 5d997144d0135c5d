"""UI 5 (uiSTStatus) for tools/gendata.py: the in-game menu screens, the shop, the mall and their popups.

gendata.py calls make(globals()) where it makes UI 5, so images, draw entries and frames take ids from
its lists. Frame k of UI 5 is the screen or popup the code asks for by that number; parts are the
anchors the code reads (hidden) and the pictures drawn whole (a screen's panel, the tab bar, buttons).
Every screen is one panel picture (640x360, labels baked in) under the code's numbers, icons and
cursors. Offsets are from the screen centre, where the code draws and reads every frame.
"""
from types import SimpleNamespace

CX, CY = 320, 180
BG, BOX, LABEL = "#1c1626", "#2e2640", "#e8d8b0"
TABS = ["Status", "Goods", "Skills", "Combine", "Map", "Tasks", "Pet", "Titles", "System"]
TAB_X, TAB_Y = [32 + 63 * i for i in range(9)], 20      # PointBar: +-38 x +-40 around each
BACK = (605, 20)                                         # every screen's back button (key 4)
SLOTS = [(90 + 58 * i, 175) for i in range(9)]           # equipment slots / recipe kinds (+-30)
SLOT_NAMES = ["Weapon", "Head", "Armour", "Boots", "Shield", "Ring", "Neck", "Wings"]
GRID = (25, 225), (618, 325)   # bag corners: 8x2 cells of 65 at x 92+65j, y 242 / 307, as drawn and hit


def make(ns):
	g = SimpleNamespace(**ns)

	def picture(name, w, h, args):
		"""An image made by its own convert arguments (several shapes and words)."""
		g.image_ids[name] = len(g.images)
		g.images.append([name, w, h, ["-size", "%dx%d" % (w, h)] + args])
		return g.image_ids[name]

	def panel(name, ops, bg=BG):
		"""A 640x360 screen picture: ops are ("box", x0, y0, x1, y1[, colour]),
		("text", x, y, words[, size, colour]) (left edge, middle) and ("button", x, y, w, h, words, colour)
		(centred); the back button is added at BACK."""
		a = ["xc:" + bg]
		for op in ops + [("button", BACK[0], BACK[1], 56, 32, "Back", "#8a2020")]:
			if op[0] == "box":
				a += ["-fill", op[5] if len(op) > 5 else BOX, "-draw", "rectangle %d,%d %d,%d" % op[1:5]]
			elif op[0] == "button":
				x, y, w, h, words, colour = op[1:]
				a += ["-fill", colour, "-draw", "roundrectangle %d,%d %d,%d 6,6" % (x - w // 2, y - h // 2,
					x + w // 2, y + h // 2), "-fill", "white", "-font", g.FONT, "-pointsize", "13",
					"-gravity", "center", "-annotate", "%+d%+d" % (x - g.W // 2, y - g.H // 2), words]
			else:
				x, y, words = op[1:4]
				size = op[4] if len(op) > 4 else 13
				a += ["-fill", op[5] if len(op) > 5 else LABEL, "-font", g.FONT, "-pointsize", str(size),
					"-gravity", "northwest", "-annotate", "+%d+%d" % (x, y - size * 3 // 5), words]
		return g.part(g.draw(picture("panel " + name, g.W, g.H, a)))

	def at(x, y):
		return g.anchor(x - CX, y - CY)

	def screen(n, pic, marks, k_pic=0):
		"""A frame of n parts: part k_pic the panel, marks {part: (x, y)} anchors on the screen, others hidden."""
		return g.frame(*[pic if k == k_pic else at(*marks[k]) if k in marks else g.anchor() for k in range(n)])

	def button(words, colour, w=64, h=30, dx=0, dy=0, fg="white"):
		return g.pic("button " + words + " " + colour, w, h, colour, dx, dy, shape="round", text=words,
			fg=fg, size=13)

	def labels(rows):
		"""("text") ops for a list of (words, x, y)."""
		return [("text", x, y, words) for words, x, y in rows]

	grey = "#4a4a4a"
	slot_words = [("text", x - 24, 146, w, 10) for (x, y), w in zip(SLOTS, SLOT_NAMES)]   # the 9th: per screen
	bag_box = [("box", 50, 208, 590, 348)]
	f = [None] * 28

	# 0 Status: level 2, exp 5, STR..INT 6..9 (centred), points 10, ATK/DEF/HP/MP 15..18, crit 19, hit 20,
	# dodge 21, stun 22, freeze 23, poison 24, armour break 25, back 29, sprite 31, "+" 46..49, reset 65
	stats = [(6 + i, 265, 75 + 40 * i) for i in range(4)]
	right = [(19 + i, 500, 75 + 35 * i) for i in range(7)]
	low = [(15 + i, 250, 245 + 30 * i) for i in range(4)]
	marks = {2: (100, 205), 5: (100, 235), 10: (100, 265), 29: BACK, 31: (73, 92), 65: (85, 320)}
	marks.update({k: (x, y) for k, x, y in stats + right + low})
	marks.update({46 + i: (320, 75 + 40 * i) for i in range(4)})
	f[0] = screen(66, panel("status", [("box", 20, 50, 150, 180), ("text", 30, 165, "Hero", 11),
		("box", 165, 50, 350, 220), ("box", 165, 228, 350, 350), ("box", 365, 50, 620, 305)]
		+ labels([("Level", 24, 205), ("EXP", 24, 235), ("Points", 24, 265)]
		+ [(w, 180, y) for w, (k, x, y) in zip(["STR", "AGI", "VIT", "INT"], stats)]
		+ [(w, 180, y) for w, (k, x, y) in zip(["ATK", "DEF", "Max HP", "Max MP"], low)]
		+ [(w, 380, y) for w, (k, x, y) in zip(["Crit", "Hit", "Dodge", "Stun", "Freeze", "Poison", "Break"], right)])
		+ [("button", 85, 320, 120, 34, "Reset (0)", "#6a4a20")]), marks)

	# 1 Goods: slots 2..10, gold 11, name bar 12 and description box to 13 (the name on its first line,
	# one line of the description below; the clip cuts the rest), bag 14/15 (the 8x2 cells at
	# x 92+65j, y 212 / 277, as drawn and hit), ATK 16, DEF 17, HP 18, MP 19, crit 20, hit 21,
	# dodge 22, stun 23, freeze 24, poison 25, break 26, back 28
	words = ["ATK", "DEF", "Max HP", "Max MP", "Crit", "Hit", "Dodge", "Stun", "Freeze", "Poison", "Break"]
	cells = [(15 + 160 * (i % 3), 52 + 24 * (i // 3)) for i in range(11)]
	slots = [(x, 165) for x, y in SLOTS]
	marks = {2 + i: p for i, p in enumerate(slots)}
	marks.update({16 + i: (x + 70, y) for i, (x, y) in enumerate(cells)})
	marks.update({11: (505, 104), 12: (20, 304), 13: (620, 364), 14: (25, 195), 15: (618, 295), 28: BACK})
	f[1] = screen(29, panel("goods", [("box", 10, 40, 480, 134), ("box", 490, 40, 630, 134),
		("box", 50, 192, 590, 300), ("box", 10, 304, 630, 358)]
		+ [("text", x, y, w) for w, (x, y) in zip(words, cells)] + [("text", 500, 56, "Gold")]
		+ [("text", x - 24, 140, w, 10) for (x, y), w in zip(slots, SLOT_NAMES + ["Items"])]), marks)

	# 2 Skills: text box 2/3 (centred: the code places the text from the screen centre), points 4,
	# slots 5..20 (4x4, as the skill table's neighbours run), back 22, reset 25
	marks = {2: (20, 278), 3: (620, 354), 4: (60, 150), 22: BACK, 25: (565, 150)}
	marks.update({5 + i: (200 + 80 * (i % 4), 85 + 55 * (i // 4)) for i in range(16)})
	f[2] = screen(26, panel("skills", [("box", 150, 46, 490, 272), ("box", 20, 278, 620, 354),
		("text", 20, 120, "Skill points"), ("button", 565, 150, 120, 34, "Reset (0)", "#6a4a20")]), marks)

	# 3 Combining: kinds 2..10, name and materials 11/12, grid 13/14, back 16
	marks = {2 + i: p for i, p in enumerate(SLOTS)}
	marks.update({11: (20, 52), 12: (620, 140), 13: GRID[0], 14: GRID[1], 16: BACK})
	f[3] = screen(17, panel("combine", [("box", 10, 46, 630, 140)] + bag_box + slot_words
		+ [("text", SLOTS[8][0] - 24, 146, "Items", 10), ("text", 20, 356 - 8, "0: combine", 10)]), marks)

	# 4 World map: viewport 0/1 (the code draws the areas in white inside it), back 5
	f[4] = screen(6, panel("map", [("box", 10, 44, 630, 354, "#101820")]), {0: (10, 44), 1: (630, 354), 5: BACK}, 4)

	# 5 Tasks: body 4/5, back 7, titles 12..17 (the offer window uses 12); 3: the offer's up/down row
	marks = {3: (320, 300), 4: (330, 60), 5: (625, 345), 7: BACK}
	marks.update({12 + i: (170, 90 + 40 * i) for i in range(6)})
	f[5] = screen(18, panel("tasks", [("box", 15, 60, 325, 345), ("box", 330, 60, 625, 345)]), marks)

	# 6 Pet: toggle 2 (hit from its top left), STR..INT 3..6, points 7, level 8, ATK 9, DEF 10, HP 11,
	# crit 12, dodge 13, item strip 14/15, back 17, sprite 19 (drawn 55 lower), "+" 32..35, reset 46
	rows = [(8, 205), (9, 255), (10, 280), (11, 230), (12, 305), (13, 330)]
	marks = {2: (420, 70), 7: (275, 235), 14: (120, 280), 15: (519, 315), 17: BACK, 19: (85, 70), 46: (540, 235)}
	marks.update({3 + i: (275, 75 + 40 * i) for i in range(4)})
	marks.update({32 + i: (330, 75 + 40 * i) for i in range(4)})
	marks.update({k: (95, y) for k, y in rows})
	f[6] = screen(47, panel("pet", [("box", 20, 50, 150, 180), ("box", 165, 50, 350, 255),
		("box", 155, 262, 530, 332), ("box", 400, 52, 480, 96, "#3a5a3a"), ("text", 410, 104, "Fight / rest", 10)]
		+ [("text", 20, y, w) for w, (k, y) in zip(["Level", "ATK", "DEF", "Max HP", "Crit", "Dodge"], rows)]
		+ labels([(w, 180, 75 + 40 * i) for i, w in enumerate(["STR", "AGI", "VIT", "INT"])] + [("Points", 180, 235)])
		+ [("button", 540, 235, 120, 34, "Reset (0)", "#6a4a20")]), marks)

	# 7 Titles: description 4/5, back 7, rows 12..17
	marks = {4: (20, 292), 5: (620, 358), 7: BACK}
	marks.update({12 + i: (300, 82 + 38 * i) for i in range(6)})
	f[7] = screen(18, panel("titles", [("box", 150, 62, 450, 292 - 6)]
		+ [("box", 152, 64 + 38 * i, 448, 100 + 38 * i, "#3a3050") for i in range(6)]
		+ [("box", 15, 292, 625, 356)]), marks)

	# 8 System: rows 4..6 (Options, Help, Back to title), back 3
	marks = {3: BACK, 4: (320, 110), 5: (320, 170), 6: (320, 230)}
	f[8] = screen(7, panel("system", [("button", 320, 110 + 60 * i, 280, 44, w, "#3a3050")
		for i, w in enumerate(["Options", "Help", "Back to title"])]), marks)

	# 9 Mall: back 3, rows 9..15 (hit +-150 x +-39)
	packs = [("Flight", "fly over walls"), ("Level up", "five levels at once"), ("Gold", "30000 gold"),
		("Equipment set", "four pieces of armour"), ("Trial pack", "gold and potions"),
		("Super pack", "much gold and rare potions"), ("Material pack", "stones and materials")]
	rows = [(165, 80 + 80 * i) for i in range(4)] + [(475, 120 + 80 * i) for i in range(3)]
	ops = [("text", 20, 24, "Mall", 18)]
	for (x, y), (name, say) in zip(rows, packs):
		ops += [("box", x - 145, y - 35, x + 145, y + 35, "#3a3050"), ("text", x - 130, y - 10, name, 15),
			("text", x - 130, y + 14, say, 11)]
	f[9] = screen(16, panel("mall", ops), {3: BACK} | {9 + i: p for i, p in enumerate(rows)})

	# 10 Shop: grid 2/3 (8x2 cells at x 112+65j, y 212 / 277, as drawn and hit), info 4/5, name 6,
	# description top 7, confirm 8 (frame 11 part 1 is drawn there), back 10
	marks = {2: (10, 180), 3: (670, 330), 4: (80, 40), 5: (560, 170), 6: (320, 44), 7: (320, 68), 8: (605, 110),
		10: BACK}
	f[10] = screen(11, panel("shop", [("box", 80, 36, 560, 172, "#a08058"), ("box", 75, 176, 605, 318, "#a08058"),
		("text", 10, 20, "Shop", 16, "#3a2010")], "#c8a878"), marks)
	f[11] = g.frame(g.anchor(), button("Buy", "#2e8b3a", 70, 40))      # confirm button of the shop
	f[12] = g.frame(g.anchor())
	plus = g.draw(g.image("plus", 26, 26, "#2e8b3a", shape="round", text="+", size=20))
	f[13] = g.frame(*[g.part(plus)] * 4)                                # the "+" buttons, drawn on anchors

	# 14..22: the tab bar, tab k highlighted in frame 14 + k (frame 14's parts are also PointBar's)
	tab = [g.draw(g.image("tab " + t, 60, 32, "#3a3050", shape="round", text=t, size=11)) for t in TABS]
	lit = [g.draw(g.image("tab lit " + t, 60, 32, "#e0b040", shape="round", text=t, fg="#201000", size=11))
		for t in TABS]
	for k in range(9):
		f[14 + k] = g.frame(*[g.part((lit if i == k else tab)[i], x - CX, TAB_Y - CY) for i, x in enumerate(TAB_X)])

	# 23 the item menu, around the selected cell: active part and its greyed twin share a place
	menu = {0: ("Equip", "#2e6ab0", -72, -144), 1: ("Use", "#2e8b3a", -72, -144), 2: ("Refine", "#b06a20", 0, -144),
		3: ("Socket", "#2a8a8a", 72, -144), 4: ("Enchant", "#7040a0", -72, -72), 5: ("Details", "#506070", 0, -72),
		6: ("Sell", "#a08020", 72, -72), 7: ("Back", "#8a2020", 72, 0)}
	greyed = {8: 0, 9: 4, 10: 2, 11: 3, 12: 6}
	f[23] = g.frame(*[button(*menu[k][:2], dx=menu[k][2], dy=menu[k][3]) if k in menu else
		button(menu[greyed[k]][0], grey, dx=menu[greyed[k]][2], dy=menu[greyed[k]][3], fg="#909090") for k in range(13)])
	# 24 the skill buttons around the slot (4: in place of 1 for a passive skill), 25 combining, 26 pet item
	f[24] = g.frame(button("Learn", "#2e8b3a", dx=72, dy=-36), button("Shortcut", "#2e6ab0", dx=144, dy=-36),
		button("Details", "#506070", dx=72, dy=36), button("Close", "#8a2020", dx=144, dy=36),
		button("Passive", grey, dx=144, dy=-36, fg="#909090"))
	f[25] = g.frame(button("Combine", "#2e8b3a", dx=-72, dy=-72), button("Details", "#506070", dy=-72),
		button("Close", "#8a2020", dx=72, dy=-72))
	f[26] = g.frame(button("Use", "#2e8b3a", dx=-72, dy=-72), button("Details", "#506070", dy=-72),
		button("Close", "#8a2020", dx=72, dy=-72))
	# 27 page arrows: 0 next (down), 1 previous (up)
	f[27] = g.frame(g.pic("page down", 30, 26, "#f0d040", 612 - CX, 307 - CY, shape="down"),
		g.pic("page up", 30, 26, "#f0d040", 612 - CX, 242 - CY, shape="up"))
	g.ui(5, f)
