#!/usr/bin/env python3
"""Builds src/main/assets/json/*.json and json/old/*.json from the code's own arrays
(Apps.java, ArraysTemp*.java, ArrraysTemp5.java), in the form GridViewActivityModel reads:
{"images":[{"image":"<part after 150x100q90/>","zip":...}]}. New format: zip = 1-based position
(the page id is FOLDER+zip). Old format: zip = <name> from the paired path array (<f>/720_<name>.png).
Run from the project root: python3 tools/make_catalogs.py"""
import json, os, re
SRC = "src/main/java/ru/calvofen/bynumber/"
OUT = "src/main/assets/json/"
PREFIX = "https://imagizer.imageshack.com/v2/150x100q90/"
text = re.sub(r'("(?:\\.|[^"\\])*")|/\*.*?\*/|//[^\n]*', lambda m: m.group(1) or "", "".join(
    open(SRC + f, encoding="utf-8").read() for f in sorted(os.listdir(SRC)) if f.endswith(".java")), flags=re.S)

def array(name):
    m = re.search(r"String\[\]\s+" + name + r"\s*=\s*(?:new String\[\]\s*)?\{(.*?)\};", text, re.S)
    if m:
        return re.findall(r'"([^"]*)"', m.group(1))
    found = dict((int(i), v) for i, v in re.findall(name + r'\[(\d+)\]\s*=\s*"([^"]*)"', text))
    return [found[i] for i in range(len(found))]

def write(path, images):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w", encoding="utf-8") as f:
        json.dump({"images": images}, f, separators=(",", ":"))

NEW = {"animals": None, "culture": "cultureIc", "famous": "FamousIc", "fantasy": "FantasyIc",
       "food": "FoodIc", "hot": "HotIc", "life": None, "mandalas": "MandalasIc", "people": "PeopleIc",
       "places": "PlacesIc", "plant": "PlantIc", "scenery": "SceneryIc", "simple": None, "special": "SpecialIc"}
OLD = {"cartoon": "cartoon", "fantasy": "fantasy", "fashion": "fashion", "food": "food",
       "love": "love", "people": "people", "scenery": "scenary"}
for folder, arr in NEW.items():
    ic = array(arr) if arr else []
    write(OUT + folder + ".json", [{"image": u[len(PREFIX):], "zip": i + 1} for i, u in enumerate(ic)])
for folder, arr in OLD.items():
    ic, paths = array(arr + "Ic"), array(arr)
    assert len(ic) == len(paths) and all(p.startswith(folder + "/720_") for p in paths), folder
    write(OUT + "old/" + folder + ".json", [{"image": u[len(PREFIX):], "zip": p[len(folder) + 5:-4]}
                                           for u, p in zip(ic, paths)])
